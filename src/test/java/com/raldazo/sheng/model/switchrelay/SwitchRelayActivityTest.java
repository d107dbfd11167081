/*
 * Tests the switch relay screen for the device at mesh address 6 after logging in. It checks that
 * the screen opens in power mode, then saves light mode and power mode in turn. After each save it
 * checks the light's stored relay mode along with the screen's text or radio selection.
 */
package com.raldazo.sheng.model.switchrelay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchRelayActivityTest {

    @Test
    public void theSavedModeComesBackFromTheDevice() throws Exception {
        Phone phone = new Phone();
        phone.logIn("Home", "1234");
        Activity relay = phone.show(new Intent(phone.app, SwitchRelayActivity.class).putExtra("LightMeshAddress", 6));
        RadioGroup modes = relay.findViewById(R.id.id_rg_relay_mode);
        // The relay starts in power mode, which the screen shows as the power radio button
        // checked.
        assertEquals(R.id.id_rb_relay_power_mode, modes.getCheckedRadioButtonId());

        modes.check(R.id.id_rb_relay_light_mode);
        relay.findViewById(R.id.id_bt_save).performClick();
        // Gives the main looper 300 ms so the save's work is handled before the stored mode is
        // read back.
        phone.run(300);
        assertEquals(Light.RelayMode.Light, Lights.getInstance().getByMeshAddress(6).relayMode);
        assertEquals(relay.getString(R.string.ac_switchrelay_info_light_txt),
                ((TextView) relay.findViewById(R.id.id_tv_relayaslightcontrol)).getText().toString());

        modes.check(R.id.id_rb_relay_power_mode);
        relay.findViewById(R.id.id_bt_save).performClick();
        phone.run(300);
        // Power mode on screen corresponds to the Relay value in the model.
        assertEquals(Light.RelayMode.Relay, Lights.getInstance().getByMeshAddress(6).relayMode);
        assertEquals(R.id.id_rb_relay_power_mode, modes.getCheckedRadioButtonId());
    }
}

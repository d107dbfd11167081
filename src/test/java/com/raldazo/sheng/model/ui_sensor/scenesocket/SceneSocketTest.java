/*
 * Opens the scene socket's screen and checks that its switch starts on. It then turns the switch
 * off and confirms with a fresh status request that the socket's stored state is OFF.
 */
package com.raldazo.sheng.model.ui_sensor.scenesocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.ui_sensor.Accessories;
import com.telink.bluetooth.light.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scene socket Socket7 (type 201), in no room. */
@RunWith(RobolectricTestRunner.class)
public class SceneSocketTest {

    @Test
    public void theSwitchShowsTheSocketsStateAndSwitchesIt() throws Exception {
        Accessories accessories = new Accessories();
        CompoundButton power = accessories.open(7).findViewById(R.id.id_sbx_open);
        assertTrue(power.isChecked());
        // setChecked fires the switch's change listener as a tap would, so this sends the off
        // command; the wait lets the command go out.
        power.setChecked(false);
        accessories.phone.run(500);
        // The status request makes the socket report again, so the check reads what the device
        // sent back and not just what the screen set.
        DeviceCommands.requestStatus();
        accessories.phone.run(500);
        assertEquals(a_2.OFF, SceneSockets.getInstance().getByMeshAddress(7).status);
    }
}

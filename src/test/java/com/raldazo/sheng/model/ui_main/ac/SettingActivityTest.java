/*
 * Opens the settings screen, where a dimming floor is set on a seek bar and a temperature range is
 * chosen on two wheels, then saves. shown joins the result text and the two wheels' selected
 * indices, so one string captures the whole state. The test checks that the values survive
 * reopening the screen and that they limit a light's brightness bar. Another account must still
 * see the defaults.
 */
package com.raldazo.sheng.model.ui_main.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalvora.widget.s_wheelpicker.base.WheelView;
import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.sheng.lib.EasySeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Each test method gets its own phone.
     */
    private final Phone phone = new Phone();

    private Activity open() throws Exception {
        Activity setting = phone.show(new Intent(phone.app, SettingActivity.class));
        // 300 ms of phone time lets the screen load the saved values before the caller reads them.
        phone.run(300);
        return setting;
    }

    private static String shown(Activity setting) {
        // Result text, then the low wheel index, then the high wheel index, joined by spaces; for
        // example "30 1 2".
        return ((TextView) setting.findViewById(R.id.id_tv_show_result)).getText() + " "
                + ((WheelView) setting.findViewById(R.id.id_wv_temp_low)).getSelectedIndex() + " "
                + ((WheelView) setting.findViewById(R.id.id_wv_temp_height)).getSelectedIndex();
    }

    @Test
    public void theDimmingFloorAndTemperatureRangeAreKeptPerAccount() throws Exception {
        phone.logIn("Home", "1234");
        Activity setting = open();
        assertEquals("0 0 0", shown(setting));
        ((EasySeekBar) setting.findViewById(R.id.id_bsb_choose)).setProgress(30.6f);
        ((WheelView) setting.findViewById(R.id.id_wv_temp_low)).setSelectedIndex(1);
        ((WheelView) setting.findViewById(R.id.id_wv_temp_height)).setSelectedIndex(2);
        // A bar value of 30.6 shows as 30, so the fraction is dropped.
        assertEquals("30 1 2", shown(setting));
        setting.findViewById(R.id.id_bt_save).performClick();
        phone.run(100);
        assertTrue(setting.isFinishing());
        // A freshly opened screen must read back the saved values.
        assertEquals("30 1 2", shown(open()));
        // the light's brightness bar stops at the floor
        EasySeekBar brightness = phone.show(new Intent(phone.app, LightSettingActivity.class).putExtra("LightMeshAddress", 1))
                .findViewById(R.id.id_esb_ac_lightsetting_lum);
        brightness.setProgress(0);
        // Asking for 0 leaves the bar at 30, the saved floor; the delta of 0 makes the comparison
        // exact.
        assertEquals(30, brightness.getProgress(), 0);

        phone.logIn("Office", "5678");
        // The "Office" account starts from the defaults, "0 0 0".
        assertEquals("0 0 0", shown(open()));
    }
}

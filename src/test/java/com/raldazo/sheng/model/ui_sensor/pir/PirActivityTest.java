/*
 * Tests the PIR sensor's screens in one run. Leaving with no room chosen asks for one. A tapped
 * room is saved and shows as chosen when the screen reopens. The room's long-press settings page
 * saves minute 1 and seconds index 2, and these read back as 1 min 15 s. Each step reopens the
 * screens after the previous one has finished.
 */
package com.raldazo.sheng.model.ui_sensor.pir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.dalvora.widget.s_numchoicetime.NumChoiceTime;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PirActivityTest {

    /** Turns a picker of the time choice as the user's swipe does. */
    private static void turn(NumChoiceTime time, NumberPicker picker, int value) {
        // NumberPicker.setValue does not notify a change listener, so the old and new values are
        // passed to onValueChange by hand, as a swipe would pass them.
        int old = picker.getValue();
        picker.setValue(value);
        time.onValueChange(picker, old, value);
    }

    @Test
    public void thePirControlsARoomForTheChosenTime() throws Exception {
        Accessories accessories = new Accessories();
        accessories.roomWithScenes();
        Activity pir = accessories.open(11);
        GridView rooms = pir.findViewById(R.id.id_gv_ac_pir_group);

        // leaving saves, and without a room it asks for one
        accessories.click(pir, R.id.id_tv_base_titleleft);
        // The title's left button saves, and with no room chosen the save stops at the room prompt
        // in the loading box.
        assertEquals("Please select a room", Accessories.loading());

        accessories.tapCell(rooms, 1);
        accessories.click(pir, R.id.id_bt_save);
        accessories.phone.run(2000);
        assertTrue(pir.isFinishing());

        // the room's own settings: 1 min 15 s
        pir = accessories.open(11);
        rooms = pir.findViewById(R.id.id_gv_ac_pir_group);
        assertTrue(Accessories.chosen(rooms, 1));
        Activity setting = accessories.longPressCell(rooms, 1);
        assertEquals("Room 1", ((EditText) setting.findViewById(R.id.id_et_name)).getText().toString());
        NumChoiceTime time = setting.findViewById(R.id.id_nct_ac_pir_group);
        turn(time, time.getMinView(), 1);
        // Seconds index 2 is the one that the read-back below shows as "15".
        turn(time, time.getSecView(), 2);
        accessories.click(setting, R.id.id_bt_save);
        // The save shows its progress text, and 2 s of simulated time lets the sensor answer and
        // the page finish.
        assertEquals("Saving settings…", Accessories.loading());
        accessories.phone.run(2000);
        assertTrue(setting.isFinishing());

        // read back from the sensor when the screens open again
        pir = accessories.open(11);
        setting = accessories.longPressCell((GridView) pir.findViewById(R.id.id_gv_ac_pir_group), 1);
        time = setting.findViewById(R.id.id_nct_ac_pir_group);
        assertEquals(1, time.getMinView().getValue());
        // The seconds picker's value is an index into its displayed labels, so the label is what
        // gets compared.
        assertEquals("15", time.getSecView().getDisplayedValues()[time.getSecView().getValue()]);
    }
}

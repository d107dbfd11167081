package com.raldazo.sheng.model.ui_sensor.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    @Test
    public void theVoiceControllerDrivesTheChosenRoom() throws Exception {
        Accessories accessories = new Accessories();
        accessories.roomWithScenes();
        Activity voice = accessories.open(27);
        GridView rooms = voice.findViewById(R.id.id_gv_ac_pir_group);
        accessories.click(voice, R.id.id_bt_save);
        assertEquals("Please select a room", Accessories.loading());
        accessories.tapCell(rooms, 0);
        accessories.click(voice, R.id.id_bt_save);
        accessories.phone.run(2000);
        assertTrue(voice.isFinishing());

        // opened again, the screen shows what the controller reports: all rooms
        voice = accessories.open(27);
        rooms = voice.findViewById(R.id.id_gv_ac_pir_group);
        assertTrue(Accessories.chosen(rooms, 0));
        assertFalse(Accessories.chosen(rooms, 1));
    }
}

/*
 * Tests the wall switch's room choice. Saving with no room asks for one, and tapping a room twice
 * undoes the choice. A third tap chooses it again for the save. On reopening, position 1 shows as
 * chosen and position 0 does not.
 */
package com.raldazo.sheng.model.ui_sensor.walkswitch;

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
public class SwitchActivityTest {

    @Test
    public void theWallSwitchControlsTheChosenRoom() throws Exception {
        Accessories accessories = new Accessories();
        accessories.roomWithScenes();
        Activity screen = accessories.open(10);
        GridView rooms = screen.findViewById(R.id.id_gv_ac_pir_group);

        // nothing chosen: saving asks for a room
        accessories.click(screen, R.id.id_bt_save);
        // The room prompt appears in the loading box.
        assertEquals("Please select a room", Accessories.loading());

        // a second tap on a room takes the choice back
        accessories.tapCell(rooms, 1);
        // The first tap marks the room.
        assertTrue(Accessories.chosen(rooms, 1));
        accessories.tapCell(rooms, 1);
        assertFalse(Accessories.chosen(rooms, 1));

        accessories.tapCell(rooms, 1);
        accessories.click(screen, R.id.id_bt_save);
        // With a room chosen, the save shows its progress text, and 2 s lets the switch answer and
        // the screen close.
        assertEquals("Saving settings…", Accessories.loading());
        accessories.phone.run(2000);
        assertTrue(screen.isFinishing());

        // opened again, the screen shows the room the switch reports
        screen = accessories.open(10);
        rooms = screen.findViewById(R.id.id_gv_ac_pir_group);
        // Position 0 stays unchosen, so only the saved room is marked.
        assertFalse(Accessories.chosen(rooms, 0));
        assertTrue(Accessories.chosen(rooms, 1));
    }
}

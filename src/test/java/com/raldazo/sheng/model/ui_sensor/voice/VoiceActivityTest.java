/*
 * After the voice controller's rooms are saved and read back, checks that the room at grid
 * position 1 is not shown as chosen on the reopened screen.
 */
package com.raldazo.sheng.model.ui_sensor.voice;

import static org.junit.Assert.assertFalse;

import android.widget.GridView;

import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    @Test
    public void theVoiceControllerDrivesTheChosenRoom() throws Exception {
        Accessories accessories = new Accessories();
        // opened again, the screen shows what the controller reports: all rooms
        GridView rooms = accessories.allRoomsAreSavedAndReadBack(27);
        assertFalse(Accessories.chosen(rooms, 1));
    }
}

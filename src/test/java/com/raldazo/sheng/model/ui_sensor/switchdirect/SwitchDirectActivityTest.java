/*
 * Tests the direct switch. After its rooms are saved and read back, six scene taps on the first
 * room's page choose five and the sixth is refused with the limit message. After saving, reopening
 * shows the fifth scene still chosen and the sixth not.
 */
package com.raldazo.sheng.model.ui_sensor.switchdirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchDirectActivityTest {

    @Test
    public void theSwitchControlsARoomAndItsChosenScenes() throws Exception {
        Accessories accessories = new Accessories();
        GridView rooms = accessories.allRoomsAreSavedAndReadBack(24);

        // the room's scenes, five at most for this switch
        Activity settings = accessories.longPressCell(rooms, 0);
        // This view is only passed to tapScene and sceneChosen, so the plain View type is enough.
        View scenes = settings.findViewById(R.id.id_gv_ac_scene_switch_setting);
        for (int scene = 0; scene < 6; scene++) {
            accessories.tapScene(scenes, scene);
        }
        assertEquals("You can choose at most 5 scenes", Accessories.snackbar(settings));
        accessories.click(settings, R.id.id_bt_save);
        accessories.phone.run(2000);
        assertTrue(settings.isFinishing());

        // read back from the switch when the screens open again
        Activity direct = accessories.open(24);
        settings = accessories.longPressCell((GridView) direct.findViewById(R.id.id_gv_ac_pir_group), 0);
        scenes = settings.findViewById(R.id.id_gv_ac_scene_switch_setting);
        // Index 4 is the last accepted tap and index 5 the refused one.
        assertTrue(Accessories.sceneChosen(scenes, 4));
        assertFalse(Accessories.sceneChosen(scenes, 5));
    }
}

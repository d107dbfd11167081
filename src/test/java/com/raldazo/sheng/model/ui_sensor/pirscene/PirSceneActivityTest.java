/*
 * Tests the PIR scene sensor through its mode chooser. openInMode taps a mode button, expects the
 * chooser to finish, and returns the screen it started after 3 s of simulated time. In dimming
 * mode the grid lists three entries and the room page starts on choice 0. In scene mode it lists
 * two rooms, refuses the room that has no scenes, and needs a begin scene before saving. Reopening
 * in scene mode reads back mode value 5, Welcome as the begin scene, and no end scene.
 */
package com.raldazo.sheng.model.ui_sensor.pirscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.PirScenes;
import com.raldazo.sheng.model.ui_sensor.Accessories;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PirSceneActivityTest {

    /**
     * Assigned at the start of the test and used by openInMode.
     */
    private Accessories accessories;

    /** From the list: the sensor's chooser, then the button of a mode. */
    private Activity openInMode(int modeButton) throws Exception {
        Activity chooser = accessories.open(28);
        accessories.click(chooser, modeButton);
        assertTrue(chooser.isFinishing());
        // phone.next gives the activity the chooser started; the wait lets it load before it is
        // used.
        Activity screen = accessories.phone.next();
        accessories.phone.run(3000);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theSensorDimsTheRoomOrStartsItsScenes() throws Exception {
        accessories = new Accessories();
        accessories.roomWithScenes();
        // Puts device 3 in a second group, and the status request makes it known. The dimming
        // grid's three entries are then All plus two rooms.
        DeviceCommands.addToGroup(3, 0x8002, 0);
        DeviceCommands.requestStatus();
        accessories.phone.run(500);

        // dimming mode: "All" and the rooms
        Activity screen = openInMode(R.id.dimmingbtn);
        GridView rooms = screen.findViewById(R.id.id_gv_ac_pir_group);
        // All plus the two rooms.
        assertEquals(3, rooms.getAdapter().getCount());
        Activity settings = accessories.longPressCell(rooms, 1);
        // The scene button starts on choice 0 in dimming mode and on choice 1 in scene mode.
        assertEquals(0, ((TouchButton) settings.findViewById(R.id.id_tb_ac_scene)).getChooseIndex());
        accessories.click(settings, R.id.id_bt_save);
        accessories.phone.run(2000);
        assertTrue(settings.isFinishing());

        // leaving without saving goes back to the chooser
        accessories.click(screen, R.id.id_tv_base_titleleft);
        // Cancelling the leave dialog discards the changes, and the chooser opens again.
        accessories.dialogButton(R.id.dialogcancelbtn);
        assertTrue(accessories.phone.next() instanceof PirSceneSelectActivity);

        // scene mode: the rooms only; a room without scenes has nothing to start
        screen = openInMode(R.id.scenebtn);
        rooms = screen.findViewById(R.id.id_gv_ac_pir_group);
        // Scene mode has no All entry, which leaves two rooms.
        assertEquals(2, rooms.getAdapter().getCount());
        // Position 1 is the room without scenes: a long press there opens a dialog instead of a
        // page, so the listener is called directly with a null view.
        rooms.getOnItemLongClickListener().onItemLongClick(rooms, null, 1, 0);
        assertEquals("No scenes\nPlease create a scene first.\nI know", Accessories.dialog());
        accessories.dialogButton(R.id.id_bt_base_dialog_item_1_1);

        settings = accessories.longPressCell(rooms, 0);
        assertEquals(1, ((TouchButton) settings.findViewById(R.id.id_tb_ac_scene)).getChooseIndex());
        accessories.click(settings, R.id.id_bt_save);
        // The save is refused until a begin scene has been picked.
        assertEquals("Please choose a begin scene", Accessories.snackbar(settings));

        accessories.click(settings, R.id.id_cv_beginscene_btn);
        // The begin-scene button opens a dialog, and its first scene is Welcome.
        accessories.tapScene(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0);
        assertEquals("Welcome", text(settings, R.id.id_tv_scene_name));
        accessories.click(settings, R.id.id_bt_save);
        accessories.phone.run(2000);
        assertTrue(settings.isFinishing());

        // read back from the sensor: scene mode, starting Welcome and no end scene
        screen = openInMode(R.id.scenebtn);
        // The mode value the sensor reports back after the scene-mode save.
        assertEquals(5, PirScenes.getInstance().getByMeshAddress(28).normalOrOtherMode);
        settings = accessories.longPressCell((GridView) screen.findViewById(R.id.id_gv_ac_pir_group), 0);
        assertEquals("Welcome", text(settings, R.id.id_tv_scene_name));
        assertEquals("None", text(settings, R.id.id_tv_end_scene_name));
    }
}

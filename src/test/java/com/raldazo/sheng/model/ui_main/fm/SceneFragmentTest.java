/*
 * Drives the main screen's scenes tab through a simulated Phone. Each test has the devices store
 * rooms and scenes with DeviceCommands, asks them to report, opens the tab, and checks what its
 * rows show and what taps do to the lights. logIn must run before room or names, since it sets
 * main. room builds a fresh row from the adapter on each call, so a grid is looked up again after
 * anything that changes the tab's data.
 */
package com.raldazo.sheng.model.ui_main.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.ui_scene.SceneActivity;
import com.raldazo.sheng.model.ui_scene.SceneAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scenes tab, with rooms and scenes that the devices already hold. The simulated devices keep
 * them between the methods, so each method uses rooms and lights of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {

    private final Phone phone = new Phone();
    private Activity main;

    /** Logs in to the mesh with the devices' rooms and scenes as given, and opens the scenes tab. */
    private void logIn(Runnable mesh) throws Exception {
        // The devices are set up after login and before the refresh request, so the report that
        // follows includes what the callback stored.
        main = phone.logIn("Home", "1234");
        mesh.run();
        DeviceCommands.requestRefresh(0xFFFF);
        phone.run(500);
        main.findViewById(R.id.id_ll_scene).performClick();
        // The looper runs after the refresh and again after the tab opens, so the devices' reports
        // arrive before any row is read.
        phone.run(4500);
    }

    /** The row of the named room, as the tab draws it. */
    private View room(String name) {
        ListView rooms = main.findViewById(R.id.id_lv_fm_scene);
        for (int i = 0; i < rooms.getCount(); i++) {
            // Each row is built by the adapter with no view to reuse, so it reflects the adapter's
            // data at this call, not an earlier draw.
            View row = rooms.getAdapter().getView(i, null, rooms);
            if (name.equals(((TextView) row.findViewById(R.id.id_tv_adapter_left)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            // Names are joined in adapter order with a ';' after each, so Reading and Wake up give
            // "Reading;Wake up;".
            names.append(((Scene) grid.getAdapter().getItem(i)).name).append(';');
        }
        return names.toString();
    }

    @Test
    public void theTabShowsTheScenesOfEachRoomAndATapStartsOrStopsOne() throws Exception {
        logIn(() -> {
            for (int light : new int[]{1, 2}) {
                // Group 0x8003 is the one the tab names Room 3. Scene 3 is stored at brightness 30
                // and scene 8 at 80, and the grid lists them as Reading and Wake up.
                DeviceCommands.addToGroup(light, 0x8003, 0);
                DeviceCommands.addDeviceToScene(light, 3, 30, 20, 0xFF0000, 0);
                DeviceCommands.addDeviceToScene(light, 8, 80, 60, 0x00FF00, 0);
            }
        });
        GridView grid = room("Room 3").findViewById(R.id.id_gv_adapter);
        assertEquals("Reading;Wake up;", names(grid));

        // Position 1 is Wake up, stored at 80, so both lights report 80 once the looper has run.
        grid.performItemClick(null, 1, 0);
        phone.run(500);
        assertEquals(80, Lights.getInstance().getByMeshAddress(1).brightness);
        assertEquals(80, Lights.getInstance().getByMeshAddress(2).brightness);
        grid.performItemClick(null, 0, 0);
        phone.run(500);
        assertEquals(30, Lights.getInstance().getByMeshAddress(1).brightness);
        grid = room("Room 3").findViewById(R.id.id_gv_adapter);
        assertTrue(((Scene) grid.getAdapter().getItem(0)).isChoose);
        grid.performItemClick(null, 0, 0); // the chosen one: stop
        phone.run(500);
        // Stopping clears isChoose but leaves the lights at the scene's brightness, 30.
        assertFalse(((Scene) grid.getAdapter().getItem(0)).isChoose);
        assertEquals(30, Lights.getInstance().getByMeshAddress(1).brightness);

        // a scene stored meanwhile (from another phone) shows after the room's refresh
        DeviceCommands.addDeviceToScene(2, 12, 50, 50, 0, 0);
        // Scene 12 sits only on light 2, yet the room lists it as Party once right1 refreshes the
        // room.
        room("Room 3").findViewById(R.id.id_ll_adapter_right1).performClick();
        phone.run(1000);
        assertEquals("Reading;Wake up;Party;", names((GridView) room("Room 3").findViewById(R.id.id_gv_adapter)));

        grid = room("Room 3").findViewById(R.id.id_gv_adapter);
        // The listener is called directly because performItemClick reaches only the click
        // listener; position 1 opens the editor for Wake up.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 0);
        Activity edit = phone.next();
        assertTrue(edit instanceof SceneActivity);
        assertEquals("Wake up", ((TextView) edit.findViewById(R.id.id_et_name)).getText().toString());

        room("Room 3").findViewById(R.id.id_ll_adapter_right2).performClick();
        assertTrue(phone.next() instanceof SceneAddActivity);
    }

    @Test
    public void aSceneIsAddedOnlyToARoomWithAnOnlineLightAndFewerThan16Scenes() throws Exception {
        logIn(() -> {
            // Room 5 gets a light holding sixteen scenes, ids 1 to 16, and Room 4 gets a light
            // with none.
            DeviceCommands.addToGroup(3, 0x8005, 0);
            for (int id = 1; id <= 16; id++) {
                DeviceCommands.addDeviceToScene(3, id, 50, 50, 0, 0);
            }
            DeviceCommands.addToGroup(4, 0x8004, 0);
        });
        room("Room 5").findViewById(R.id.id_ll_adapter_right2).performClick();
        phone.run(100);
        // With sixteen scenes in the room, right2 only shows a snackbar and starts no screen.
        assertEquals(main.getString(R.string.snack_fm_scene_you_have_too_match_scene), snackbar());
        assertEquals(null, phone.next());

        // a room whose only light has left the mesh
        DeviceCommands.resetDevice(4);
        phone.run(500);
        // Room 4 is still listed after its light is reset, but adding is refused with the no-lamp
        // message.
        room("Room 4").findViewById(R.id.id_ll_adapter_right2).performClick();
        phone.run(100);
        assertEquals(main.getString(R.string.snack_add_scene_and_sche_no_lamp), snackbar());
        assertEquals(null, phone.next());
    }

    private String snackbar() {
        return ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}

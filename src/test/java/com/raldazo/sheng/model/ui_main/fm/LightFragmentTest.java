/*
 * Finds device tiles on the lights tab through the room row's title and the device's name, taps or
 * long-presses them, then reads statuses from the Lights and SceneSockets singletons. The scope of
 * a tap is chosen by touching the tab bar at the centre of one of its three slots. Refresh fills
 * the room rows from the mesh, tapping a row's left part collapses or expands its grid, and the
 * plus menu opens the add screens. Since devices carry their state over, the expected values are
 * taken from statuses read just before each action.
 */
package com.raldazo.sheng.model.ui_main.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Light;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.switchrelay.SwitchRelayActivity;
import com.raldazo.sheng.model.ui_group.GroupAddActivity;
import com.raldazo.sheng.model.ui_main.ac.AddLightActivity;
import com.raldazo.sheng.model.ui_main.ac.LightSettingActivity;
import com.raldazo.sheng.model.ui_sensor.scenesocket.SceneSocketActivity;
import com.telink.bluetooth.light.g.a_2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lights tab. The simulated devices keep their state between the methods, so each test reads
 * the state before it acts. Rooms: L3 and L4 share room 0x8001 with the scene socket (7); the
 * other lights are never put in a room.
 */
@RunWith(RobolectricTestRunner.class)
public class LightFragmentTest {

    /**
     * Each test method gets its own phone.
     */
    private final Phone phone = new Phone();

    @Test
    public void tappingALightSwitchesItAndNoOther() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        // The states before the tap are recorded, since they depend on earlier tests.
        a_2 before = light(2).status, other = light(1).status;
        tap(main, "Unassigned lights", "L2");
        assertNotEquals(before, light(2).status);
        assertEquals(other, light(1).status);
        tap(main, "Unassigned lights", "L2");
        // A second tap must bring L2 back to its starting state.
        assertEquals(before, light(2).status);
    }

    @Test
    public void scopeAllSwitchesEveryLightButARelayOnlyItself() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        // Scope 2 makes a tap on a light act on every light.
        choose(main, 2);
        tap(main, "Unassigned lights", "L2");
        a_2 all = light(2).status;
        // After the tap, addresses 1 to 6 must all share L2's new state.
        for (int address = 1; address <= 6; address++) {
            assertEquals(all, light(address).status);
        }
        tap(main, "Unassigned lights", "L5"); // type 81: switched on its own address
        assertNotEquals(all, light(5).status);
        assertEquals(all, light(1).status);
        tap(main, "Unassigned lights", "SR6"); // type 83 in relay mode: powered on its own
        assertNotEquals(all, light(6).status);
        assertEquals(all, light(1).status);
    }

    @Test
    public void refreshFillsTheRoomsWhereScopeAndLongPressWork() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        for (int address : new int[]{3, 4, 7}) {
            // The refresh below lets the app learn the new members of room 0x8001.
            DeviceCommands.addToGroup(address, 0x8001, 0);
        }
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        phone.run(3500);
        // Only a device listed in the room row may leave the unassigned row.
        assertEquals("[L4, L3, Socket7]", names(grid(main, "Room 1")).toString());
        assertFalse(names(grid(main, "Unassigned lights")).contains("L3"));

        // Scope 1 makes a tap act on the light's room: L3 follows L4, and L2, which is outside the
        // room, keeps its state.
        choose(main, 1);
        a_2 before = light(4).status, other = light(2).status;
        tap(main, "Room 1", "L4");
        assertNotEquals(before, light(4).status);
        assertEquals(light(4).status, light(3).status);
        assertEquals(other, light(2).status);
        a_2 socket = SceneSockets.getInstance().getByMeshAddress(7).status;
        tap(main, "Room 1", "Socket7"); // a scene socket: switched on its own address
        assertNotEquals(socket, SceneSockets.getInstance().getByMeshAddress(7).status);
        assertEquals(light(4).status, light(3).status);

        // Tapping the row's left part hides its grid; a second tap shows it again.
        row(main, "Room 1").findViewById(R.id.id_ll_adapter_left).performClick();
        phone.run(100);
        assertEquals(View.GONE, grid(main, "Room 1").getVisibility());
        row(main, "Room 1").findViewById(R.id.id_ll_adapter_left).performClick();
        phone.run(100);
        assertEquals(View.VISIBLE, grid(main, "Room 1").getVisibility());
        row(main, "Unassigned lights").findViewById(R.id.id_ll_adapter_left).performClick();
        phone.run(100);
        assertEquals(View.GONE, grid(main, "Unassigned lights").getVisibility());

        longPress(main, "Room 1", "Socket7");
        assertTrue(phone.next() instanceof SceneSocketActivity);
    }

    @Test
    public void refreshLogsInAgainAfterTheMeshWentOffline() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        // what the app does when the mesh reports it is offline
        ComLightService.getInstance().setAutoConnect(false);
        AppManager.clearData();
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        phone.run(3000);
        // The refresh logs in again and reloads all 6 lights.
        assertEquals(6, Lights.getInstance().size());
        assertTrue(names(grid(main, "Unassigned lights")).contains("L2"));
    }

    @Test
    public void longPressOpensTheSettingsOfTheDeviceType() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        longPress(main, "Unassigned lights", "L2");
        Activity setting = phone.next();
        assertTrue(setting instanceof LightSettingActivity);
        assertEquals("L2", ((TextView) setting.findViewById(R.id.id_tv_name)).getText().toString());
        longPress(main, "Unassigned lights", "SR6");
        assertTrue(phone.next() instanceof SwitchRelayActivity);
    }

    @Test
    public void plusMenuAddsDevicesOrARoomUpToEightRooms() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        menuItem(main, R.id.id_ll_pop_lightsetting_menu_1);
        // The add-device screen is started for a result with request code 1004.
        assertEquals(1004, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertTrue(phone.next() instanceof AddLightActivity);
        menuItem(main, R.id.id_ll_pop_lightsetting_menu_2);
        assertTrue(phone.next() instanceof GroupAddActivity);

        while (Groups.getInstance().size() < 8) {
            Group group = new Group();
            // Each new room takes 0x8010 plus the current count, so the addresses differ while the
            // list grows; from 1 room, the next is 0x8011.
            group.meshAddress = 0x8010 + Groups.getInstance().size();
            Groups.getInstance().add(group);
        }
        menuItem(main, R.id.id_ll_pop_lightsetting_menu_2);
        // With 8 rooms the add-room item starts nothing and shows the snackbar.
        assertNull(phone.next());
        assertEquals("You have too many rooms", snackbar(main));
    }

    /**
     * Taps the plus icon, then clicks the given item in the newest popup window.
     */
    private void menuItem(Activity main, int item) throws Exception {
        main.findViewById(R.id.id_iv_fm_light_titleright).performClick();
        phone.run(100);
        shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        phone.run(300);
    }

    /**
     * Touches the centre of one of three equal slots: x = width × (2 × scope + 1) / 6, so scope 1
     * lands at width/2 and scope 2 at 5/6 of the width. Only ACTION_DOWN is sent.
     */
    private void choose(Activity main, int scope) throws Exception {
        View scopes = main.findViewById(R.id.id_tb_fm_light);
        // drawn once, as the screen would be before the user touches it
        scopes.draw(new Canvas(Bitmap.createBitmap(scopes.getWidth(), scopes.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        scopes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                scopes.getWidth() * (2 * scope + 1) / 6f, scopes.getHeight() / 2f, 0));
        phone.run(500);
    }

    /**
     * The tile's position is found by name; the child at that index is passed as the clicked view,
     * which holds while the grid is not scrolled.
     */
    private void tap(Activity main, String room, String name) throws Exception {
        GridView grid = grid(main, room);
        int position = names(grid).indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
        phone.run(300);
    }

    private void longPress(Activity main, String room, String name) throws Exception {
        GridView grid = grid(main, room);
        int position = names(grid).indexOf(name);
        // The long-click listener is called directly with the tile's view and position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        phone.run(100);
    }

    /**
     * Only rows currently laid out are searched; a missing title fails with an AssertionError.
     */
    private static View row(Activity main, String room) {
        ListView rooms = main.findViewById(R.id.id_lv_fm_light);
        for (int i = 0; i < rooms.getChildCount(); i++) {
            View row = rooms.getChildAt(i);
            if (((TextView) row.findViewById(R.id.id_tv_adapter_left)).getText().toString().equals(room)) {
                return row;
            }
        }
        throw new AssertionError("no row " + room);
    }

    private static GridView grid(Activity main, String room) {
        return row(main, room).findViewById(R.id.id_gv_adapter_light);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // A grid without an adapter gives an empty list.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((IDevice) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static Light light(int address) {
        return Lights.getInstance().getByMeshAddress(address);
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}

/*
 * Drives the flow for adding a scene. Each test puts its devices in a room of their own that
 * already holds scene 1, "Welcome", opens the room's add screen, picks a preset and finishes in
 * the scene editor. The preset grid, the editor's checks and the save-or-discard dialog on leaving
 * are all covered. The outcome is judged by what the devices report or do after a refresh or a
 * scene run, not only by the app's lists. The helpers read from main, which logIn sets, so logIn
 * must run first.
 */
package com.raldazo.sheng.model.ui_scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.telink.bluetooth.light.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding a scene to a room that the devices already hold. The simulated devices keep their rooms
 * and scenes between the methods, so each method uses a room and lights of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneAddActivityTest {

    private final Phone phone = new Phone();
    private Activity main;

    /** Logs in with the given devices in a room that already holds the "Welcome" scene, and opens the scenes tab. */
    private void logIn(int group, int... devices) throws Exception {
        main = phone.logIn("Home", "1234");
        for (int device : devices) {
            DeviceCommands.addToGroup(device, group, 0);
            // Scene 1 is written into every device, so the room starts with exactly one scene,
            // which the preset grid then leaves out.
            DeviceCommands.addDeviceToScene(device, 1, 100, 50, 0, 0);
        }
        DeviceCommands.requestRefresh(0xFFFF);
        phone.run(500);
        main.findViewById(R.id.id_ll_scene).performClick();
        phone.run(4500);
    }

    /** The room's row on the scenes tab. */
    private View room(int group) {
        ListView rooms = main.findViewById(R.id.id_lv_fm_scene);
        int position = Groups.getInstance().get().indexOf(Groups.getInstance().getByMeshAddress(group));
        return rooms.getAdapter().getView(position, null, rooms);
    }

    private String snackbar(Activity activity) {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void aNewSceneStoresEachDevicesSettingInTheDevices() throws Exception {
        logIn(0x8007, 1, 2, 7);
        // The right2 button of the room's row opens the preset screen for a new scene.
        room(0x8007).findViewById(R.id.id_ll_adapter_right2).performClick();
        Activity presets = phone.next();
        GridView grid = presets.findViewById(R.id.id_gv_ac_add_scene);
        assertEquals(15, grid.getCount()); // "Welcome" is in the room already
        assertEquals("Leave", ((Scene) grid.getAdapter().getItem(0)).name);
        presets.findViewById(R.id.id_bt_ac_add_scene).performClick();
        phone.run(100);
        assertEquals(main.getString(R.string.snack_ac_scene_add_please_choose_one_scene), snackbar(presets));
        // Position 1 is the preset "Reading", the name the editor shows next; pressing add before
        // any pick only raised the snackbar checked above.
        grid.performItemClick(null, 1, 0);
        presets.findViewById(R.id.id_bt_ac_add_scene).performClick();
        phone.run(100);
        assertTrue(presets.isFinishing());

        Activity scene = phone.next();
        assertEquals("Reading", ((TextView) scene.findViewById(R.id.id_et_name)).getText().toString());
        ListView devices = scene.findViewById(R.id.id_lv_ac_scene);
        // Three rows, one for each of devices 1, 2 and 7 added by logIn.
        assertEquals(3, devices.getCount());
        // light 1 set to half brightness on its settings page (the list shows light 2 first)
        assertEquals(1, ((IDevice) devices.getAdapter().getItem(1)).getMeshAddress());
        devices.getAdapter().getView(1, null, devices).findViewById(R.id.id_iv_adapter_ac_scene_item_3).performClick();
        Activity settings = phone.next();
        View lum = settings.findViewById(R.id.id_esb_ac_lightsetting_lum);
        long now = SystemClock.uptimeMillis();
        // The down and up events at mid-width touch the middle of the bar, which gives the 50
        // checked at the end.
        lum.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, lum.getWidth() / 2f, 5, 0));
        lum.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, lum.getWidth() / 2f, 5, 0));
        settings.findViewById(R.id.id_tv_base_titleleft).performClick();
        // Robolectric does not pass the settings page's result back when that page finishes, so it
        // is handed to the editor by hand.
        shadowOf(scene).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        phone.run(100);
        // the scene socket switched on
        devices.getAdapter().getView(2, null, devices).findViewById(R.id.id_sbx_adapter_ac_scene_item_4).performClick();
        // back asks whether to save
        scene.findViewById(R.id.id_tv_base_titleleft).performClick();
        phone.run(100);
        // Here item_2_1 is the dialog's save choice, so the editor writes the scene and closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_base_dialog_item_2_1).performClick();
        phone.run(2500);
        assertTrue(scene.isFinishing());

        // All devices go off first, so the states checked below come only from running "Reading".
        DeviceCommands.turnOff(0xFFFF);
        phone.run(500);
        GridView scenes = room(0x8007).findViewById(R.id.id_gv_adapter);
        // Position 1 because "Welcome" stays at position 0 of the room's scene grid.
        assertEquals("Reading", ((Scene) scenes.getAdapter().getItem(1)).name);
        scenes.performItemClick(null, 1, 0);
        phone.run(500);
        assertEquals(50, Lights.getInstance().getByMeshAddress(1).brightness);
        // Light 2 was left as the preset set it, and its expected 100 differs from light 1's 50,
        // so each device's own value must have been stored.
        assertEquals(100, Lights.getInstance().getByMeshAddress(2).brightness);
        assertEquals(a_2.ON, SceneSockets.getInstance().getByMeshAddress(7).status);
    }

    @Test
    public void aSceneLeftWithoutSavingIsNotStored() throws Exception {
        logIn(0x8008, 3);
        room(0x8008).findViewById(R.id.id_ll_adapter_right2).performClick();
        Activity presets = phone.next();
        ((GridView) presets.findViewById(R.id.id_gv_ac_add_scene)).performItemClick(null, 0, 0);
        presets.findViewById(R.id.id_bt_ac_add_scene).performClick();
        phone.run(100);
        Activity scene = phone.next();
        ((TextView) scene.findViewById(R.id.id_et_name)).setText(" ");
        // A name of a single space counts as empty, so save shows the snackbar and the editor
        // stays open.
        scene.findViewById(R.id.id_bt_save).performClick();
        phone.run(100);
        assertEquals(main.getString(R.string.snack_ac_scene_the_name_is_not_empty), snackbar(scene));
        assertFalse(scene.isFinishing());
        scene.findViewById(R.id.id_tv_base_titleleft).performClick();
        phone.run(100);
        // Here item_2_2 declines to save, so the editor closes without writing the scene.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_base_dialog_item_2_2).performClick();
        phone.run(100);
        assertTrue(scene.isFinishing());
        room(0x8008).findViewById(R.id.id_ll_adapter_right1).performClick(); // refresh: only "Welcome" is on the devices
        phone.run(1000);
        assertEquals(1, Groups.getInstance().getByMeshAddress(0x8008).getSceneList().size());
    }
}

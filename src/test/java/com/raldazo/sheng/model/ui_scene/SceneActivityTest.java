/*
 * Drives the scene editor end to end on a simulated phone. Each test writes rooms and scene
 * entries straight into the devices with DeviceCommands, opens the scenes tab, long-presses the
 * room's first scene and works the editor as a user would. Results are then checked on the tab's
 * lists and by what the devices do or report afterwards, so a save or a delete has to reach the
 * devices and not only the app's lists. Each test's login sets main, and the helpers read their
 * views from it.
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
import android.widget.Checkable;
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
import com.sheng.lib.EasySeekBar;
import com.telink.bluetooth.light.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Editing a scene that the devices already hold. The simulated devices keep their rooms and scenes
 * between the methods, so each method uses a room and devices of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    private final Phone phone = new Phone();
    private Activity main;

    /** Logs in, opens the scenes tab and long-presses the room's first scene. */
    private Activity editFirstScene(int group) throws Exception {
        // The refresh lets the app learn the rooms and scenes the test just wrote into the devices
        // before the tab is opened.
        DeviceCommands.requestRefresh(0xFFFF);
        phone.run(500);
        main.findViewById(R.id.id_ll_scene).performClick();
        phone.run(4500);
        GridView scenes = scenes(group);
        // The listener is called directly with a null view, so only position 0, the room's first
        // scene, decides what opens.
        scenes.getOnItemLongClickListener().onItemLongClick(scenes, null, 0, 0);
        Activity scene = phone.next();
        phone.run(3000);
        return scene;
    }

    private GridView scenes(int group) {
        ListView rooms = main.findViewById(R.id.id_lv_fm_scene);
        // The row position is taken as the room's index in Groups, so the list must keep the order
        // of Groups. getView with no recycled view builds a new row on each call.
        int position = Groups.getInstance().get().indexOf(Groups.getInstance().getByMeshAddress(group));
        return rooms.getAdapter().getView(position, null, rooms).findViewById(R.id.id_gv_adapter);
    }

    @Test
    public void editingASceneStoresTheChangedSettingsInTheDevices() throws Exception {
        main = phone.logIn("Home", "1234");
        DeviceCommands.addToGroup(1, 0x8009, 0);
        DeviceCommands.addToGroup(7, 0x8009, 0);
        // Light 1 holds scene 5 with 40 as its first value, which the settings page later shows as
        // brightness 40; socket 7 holds it with zeros and starts unchecked.
        DeviceCommands.addDeviceToScene(1, 5, 40, 30, 0, 0);
        DeviceCommands.addDeviceToScene(7, 5, 0, 0, 0, 0);
        Activity scene = editFirstScene(0x8009);
        assertEquals("Working", ((TextView) scene.findViewById(R.id.id_et_name)).getText().toString());

        ListView devices = scene.findViewById(R.id.id_lv_ac_scene);
        assertEquals(1, ((IDevice) devices.getAdapter().getItem(0)).getMeshAddress());
        View socket = devices.getAdapter().getView(1, null, devices).findViewById(R.id.id_sbx_adapter_ac_scene_item_4);
        assertFalse(((Checkable) socket).isChecked()); // off in the scene, as the socket reported
        socket.performClick();
        // Position 0 is light 1, as asserted above, and its item_3 icon opens that light's
        // settings page.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.id_iv_adapter_ac_scene_item_3).performClick();
        Activity settings = phone.next();
        EasySeekBar lum = settings.findViewById(R.id.id_esb_ac_lightsetting_lum);
        assertEquals(40, (int) lum.getProgress()); // as light 1 reported its part of the scene
        long now = SystemClock.uptimeMillis();
        // The down and up events at mid-width touch the middle of the bar, which is where the 50
        // checked at the end comes from.
        lum.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, lum.getWidth() / 2f, 5, 0));
        lum.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, lum.getWidth() / 2f, 5, 0));
        settings.findViewById(R.id.id_tv_base_titleleft).performClick();
        // Robolectric does not deliver a finished activity's result by itself, so the settings
        // page's result is handed to the scene editor here.
        shadowOf(scene).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        phone.run(100);
        ((TextView) scene.findViewById(R.id.id_et_name)).setText("Evening");
        scene.findViewById(R.id.id_bt_save).performClick();
        phone.run(2500);
        assertTrue(scene.isFinishing());

        // Every device is turned off first, so the ON states checked below can only come from
        // running the saved scene.
        DeviceCommands.turnOff(0xFFFF);
        phone.run(500);
        GridView scenes = scenes(0x8009);
        assertEquals("Evening", ((Scene) scenes.getAdapter().getItem(0)).name);
        scenes.performItemClick(null, 0, 0);
        phone.run(500);
        // Brightness 50 from the touch and the socket's ON from its click show that the edited
        // values were written into the devices.
        assertEquals(50, Lights.getInstance().getByMeshAddress(1).brightness);
        assertEquals(a_2.ON, Lights.getInstance().getByMeshAddress(1).status);
        assertEquals(a_2.ON, SceneSockets.getInstance().getByMeshAddress(7).status);
    }

    @Test
    public void deletingASceneDropsItFromTheDevices() throws Exception {
        main = phone.logIn("Home", "1234");
        DeviceCommands.addToGroup(3, 0x800A, 0);
        DeviceCommands.addDeviceToScene(3, 6, 70, 30, 0, 0);
        Activity scene = editFirstScene(0x800A);
        scene.findViewById(R.id.id_tv_base_titleright_2).performClick();
        phone.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_base_dialog_item_2_1).performClick();
        phone.run(100);
        assertTrue(scene.isFinishing());
        assertEquals(0, scenes(0x800A).getCount());
        // what the devices report on the room's refresh
        ListView rooms = main.findViewById(R.id.id_lv_fm_scene);
        int position = Groups.getInstance().get().indexOf(Groups.getInstance().getByMeshAddress(0x800A));
        rooms.getAdapter().getView(position, null, rooms).findViewById(R.id.id_ll_adapter_right1).performClick();
        phone.run(1000);
        assertEquals(0, Groups.getInstance().getByMeshAddress(0x800A).getSceneList().size());
    }
}

/*
 * Tests editing and deleting an existing room. Each test logs in, seeds group membership straight
 * on the devices with DeviceCommands.addToGroup, and opens the room through openRoom, which
 * reloads the lights tab and clicks the matching row. Results are read through members(), which
 * reloads again. The assertions therefore reflect what the devices report rather than what the
 * room screen holds.
 */
package com.raldazo.sheng.model.ui_group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Editing rooms that the devices already hold. The simulated devices keep their groups between the
 * methods, so each method uses a room and lights of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    private final Phone phone = new Phone();
    /**
     * Each test assigns this from logIn before calling the helpers, which click its refresh
     * button.
     */
    private Activity main;

    @Test
    public void editingARoomChangesItsNameAndItsMembersOnTheMesh() throws Exception {
        main = phone.logIn("Home", "1234");
        // Lights 3 and 4 join group 0x8002, which the test then opens by the row name "Room 2".
        DeviceCommands.addToGroup(3, 0x8002, 0);
        DeviceCommands.addToGroup(4, 0x8002, 0);
        Activity room = openRoom("Room 2");
        ListView list = room.findViewById(R.id.id_lv_ac_group);
        assertEquals(2, list.getCount());
        // swipe the first row (light 4) open and tap "delete"
        assertEquals(4, ((IDevice) list.getAdapter().getItem(0)).getMeshAddress());
        // The delete control in the first row removes light 4 from the screen's list. Nothing is
        // sent before saving.
        list.getChildAt(0).findViewById(R.id.id_tv_adapter_scene_item_2).performClick();
        assertEquals(1, list.getCount());
        room.findViewById(R.id.id_iv_ac_group_add).performClick();
        phone.run(100);
        View picker = shadowOf(phone.app).getLatestPopupWindow().getContentView();
        GridView grid = picker.findViewById(R.id.id_ac_groupsetting_pop_gv);
        // The picker offers light 1, which is not in the room, as its first entry.
        assertEquals(1, ((IDevice) grid.getAdapter().getItem(0)).getMeshAddress());
        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.id_tv_confirm).performClick();
        EditText name = room.findViewById(R.id.id_et_name);
        // Saving with an empty name shows a snackbar and keeps the screen open.
        name.setText("");
        room.findViewById(R.id.id_bt_save).performClick();
        phone.run(100);
        assertEquals(phone.app.getString(R.string.snack_ac_group_the_name_is_not_empty),
                ((TextView) room.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertFalse(room.isFinishing());
        name.setText("Study");
        room.findViewById(R.id.id_bt_save).performClick();
        // The run gives the group commands time to reach the devices before the screen is checked
        // as finishing.
        phone.run(3000);
        assertTrue(room.isFinishing());
        // Light 4 was removed, light 1 added and light 3 kept, so the reloaded members are 1 and
        // 3.
        assertEquals(List.of(1, 3), members(0x8002));
        assertEquals("Study", Groups.getInstance().getByMeshAddress(0x8002).name);
    }

    @Test
    public void deletingARoomTakesItsLightsOutOfItsGroup() throws Exception {
        main = phone.logIn("Home", "1234");
        // Light 5 is the only member of group 0x8006.
        DeviceCommands.addToGroup(5, 0x8006, 0);
        Activity room = openRoom("Room 6");
        // The title's right button asks for confirmation, and the dialog's button confirms the
        // delete.
        room.findViewById(R.id.id_tv_base_titleright_2).performClick();
        phone.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_base_dialog_item_2_1).performClick();
        phone.run(500);
        assertTrue(room.isFinishing());
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        phone.run(1000);
        // Once light 5 has left the group, the reload finds no group 0x8006.
        assertNull(Groups.getInstance().getByMeshAddress(0x8006));
    }

    /** Lets the lights tab reload the rooms, and opens the named one from its row. */
    private Activity openRoom(String name) throws Exception {
        // The refresh and the run must come first so that the list holds the current rooms.
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        phone.run(1000);
        ListView rooms = main.findViewById(R.id.id_lv_fm_light);
        for (int i = 0; i < rooms.getCount(); i++) {
            // Each row is built from the adapter rather than taken from the laid-out children, so
            // rows outside the visible part are found too.
            View row = rooms.getAdapter().getView(i, null, rooms);
            if (name.equals(((TextView) row.findViewById(R.id.id_tv_adapter_left)).getText().toString())) {
                // Every row with the given name gets clicked. If no row matches, nothing starts
                // and next() gives no screen.
                row.findViewById(R.id.id_ll_adapter_right).performClick();
            }
        }
        phone.run(100);
        return phone.next();
    }

    /** The room's members as the devices report them after a reload. */
    private List<Integer> members(int group) throws Exception {
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        phone.run(1000);
        List<Integer> addresses = new ArrayList<>();
        for (IDevice device : Groups.getInstance().getByMeshAddress(group).getLightList()) {
            addresses.add(device.getMeshAddress());
        }
        // Sorting in natural order makes the comparison ignore the order in which the devices were
        // reported.
        addresses.sort(null);
        return addresses;
    }
}

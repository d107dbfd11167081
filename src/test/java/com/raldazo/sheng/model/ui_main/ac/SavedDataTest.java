/*
 * Logs in to accounts on a simulated phone, changes a light's name and a room, logs in again, and
 * checks what the app reloads. start logs in and refreshes the rooms from the mesh.
 * renameAndAddRoom makes the two changes. reset walks through the drawer's reset item and its two
 * dialogs. rooms turns the Groups singleton into a short string for comparison, and the LitePal
 * table of rooms is checked directly after a reset.
 */
package com.raldazo.sheng.model.ui_main.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.sqldata.GroupData;
import com.raldazo.sheng.model.ui_group.GroupAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the app keeps of an account across starts: light names and rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedDataTest {

    /**
     * Each test method gets its own phone.
     */
    private final Phone phone = new Phone();

    /** Starts the app, logs in, and lets the lights tab fetch the rooms from the mesh. */
    private Activity start(String name, String password) throws Exception {
        Activity main = phone.logIn(name, password);
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        // 4000 ms of phone time gives the refresh room to finish before callers read the rooms.
        phone.run(4000);
        return main;
    }

    /** Names light 2 "Desk" and puts light 3 in a new room "Kitchen". */
    private void renameAndAddRoom() throws Exception {
        Activity rename = phone.show(new Intent(phone.app, LightChangeNameActivity.class).putExtra("LightMeshAddress", 2));
        ((EditText) rename.findViewById(R.id.id_et_name)).setText("Desk");
        // The save is not followed by a run; the 3000 ms at the end of the room steps covers both
        // changes.
        rename.findViewById(R.id.id_bt_save).performClick();
        Activity room = phone.show(new Intent(phone.app, GroupAddActivity.class));
        // The add icon opens a popup with a grid of devices.
        room.findViewById(R.id.id_iv_ac_group_add).performClick();
        phone.run(100);
        PopupWindow popup = shadowOf(phone.app).getLatestPopupWindow();
        GridView devices = popup.getContentView().findViewById(R.id.id_ac_groupsetting_pop_gv);
        // Every position is checked because the grid's order is not fixed here, and each match at
        // address 3 is clicked.
        for (int i = 0; i < devices.getCount(); i++) {
            if (((IDevice) devices.getItemAtPosition(i)).getMeshAddress() == 3) {
                devices.performItemClick(null, i, i);
            }
        }
        // Confirming the popup comes before naming the room and saving it.
        popup.getContentView().findViewById(R.id.id_tv_confirm).performClick();
        ((EditText) room.findViewById(R.id.id_et_name)).setText("Kitchen");
        room.findViewById(R.id.id_bt_save).performClick();
        phone.run(3000);
    }

    /** Taps "reset all data" in the drawer and answers the warning, then the confirmation. */
    private void reset(Activity main, boolean confirm) throws Exception {
        GridView menu = main.findViewById(R.id.id_gv_ac_main_menu);
        // Drawer position 5 is the reset item.
        menu.getAdapter().getView(5, null, menu).performClick();
        phone.run(300);
        // The first dialog is the warning; its first button goes on to the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_base_dialog_item_2_1).performClick();
        phone.run(300);
        // On the confirmation, the first button resets and the second declines.
        ShadowDialog.getLatestDialog().findViewById(confirm ? R.id.id_bt_base_dialog_item_2_1 : R.id.id_bt_base_dialog_item_2_2).performClick();
        phone.run(5000);
    }

    /**
     * Writes each room's name, followed by ":" and the mesh address of its first light when the
     * room has lights, with no separator between rooms. One room "Kitchen" holding light 3 gives
     * "Kitchen:3", and no rooms gives "".
     */
    private static String rooms() {
        StringBuilder text = new StringBuilder();
        for (Group group : Groups.getInstance().get()) {
            text.append(group.name).append(group.getLightList().isEmpty() ? "" : ":" + group.getLightList().get(0).getMeshAddress());
        }
        return text.toString();
    }

    @Test
    public void namesAndRoomsStayWithTheirAccountUntilReset() throws Exception {
        start("Home", "1234");
        renameAndAddRoom();

        // Logging in again must reload the name and the room for "Home".
        start("Home", "1234");
        assertEquals("Desk", Lights.getInstance().getByMeshAddress(2).getName());
        assertEquals("Kitchen:3", rooms());

        // another account, with a light on the same address
        start("Office", "5678");
        // "Office" has a light on address 2 too, yet it shows the default name and no rooms, so
        // the saved data belongs to each account.
        assertEquals("L2", Lights.getInstance().getByMeshAddress(2).getName());
        assertEquals("", rooms());

        Activity main = start("Home", "1234");
        // Declining the confirmation must leave the room in place.
        reset(main, false);
        assertEquals("Kitchen:3", rooms());
        reset(main, true);
        assertEquals("L2", Lights.getInstance().getByMeshAddress(2).getName());
        assertEquals("", rooms());
        // No LitePal GroupData rows may remain for "Home".
        assertEquals(0, DataSupport.where("AccountName = ?", "Home").find(GroupData.class).size());
        // the mesh has forgotten the room too
        start("Home", "1234");
        assertEquals("L2", Lights.getInstance().getByMeshAddress(2).getName());
        assertEquals("", rooms());
    }

    @Test
    public void factoryAndTestMeshesKeepNothing() throws Exception {
        // Logs in to the Radiant network with password 123.
        start("Radiant", "123");
        Activity rename = phone.show(new Intent(phone.app, LightChangeNameActivity.class).putExtra("LightMeshAddress", 1));
        ((EditText) rename.findViewById(R.id.id_et_name)).setText("Desk");
        rename.findViewById(R.id.id_bt_save).performClick();
        phone.run(100);
        // The new name applies at once while the session lasts.
        assertEquals("Desk", Lights.getInstance().getByMeshAddress(1).getName());
        start("Radiant", "123");
        // After logging in again the default name is back, so nothing of the rename was kept.
        assertEquals("L1", Lights.getInstance().getByMeshAddress(1).getName());
    }
}

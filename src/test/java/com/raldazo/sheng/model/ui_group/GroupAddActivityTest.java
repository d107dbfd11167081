/*
 * Tests creating a room from the lights tab menu. The first test checks the default name, picks
 * two of the seven devices offered and sees a blank name refused. It then saves the room and reads
 * group 0x8001 back from the devices with the chosen members. The second test fills the room count
 * up to eight by adding light 5 to new groups, then checks that the menu refuses a ninth room and
 * starts no screen.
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
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.IDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupAddActivityTest {

    @Test
    public void creatingARoomPutsTheChosenLightsInItsGroupOnTheMesh() throws Exception {
        Phone phone = new Phone();
        Activity main = phone.logIn("Home", "1234");
        main.findViewById(R.id.id_iv_fm_light_titleright).performClick();
        phone.run(100);
        shadowOf(phone.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_ll_pop_lightsetting_menu_2).performClick();
        phone.run(100);
        Activity add = phone.next();
        EditText name = add.findViewById(R.id.id_et_name);
        // The default name is the resource text with the number 1 appended.
        assertEquals(phone.app.getString(R.string.group_default_name) + 1, name.getText().toString());

        add.findViewById(R.id.id_iv_ac_group_add).performClick();
        phone.run(100);
        View picker = shadowOf(phone.app).getLatestPopupWindow().getContentView();
        GridView grid = picker.findViewById(R.id.id_ac_groupsetting_pop_gv);
        assertEquals(7, grid.getCount()); // the lights and the scene socket, no accessory
        List<Integer> chosen = new ArrayList<>();
        // Each mesh address is recorded before its click, so chosen keeps picker order: position 1
        // first, then position 6.
        for (int i : new int[]{1, 6}) {
            chosen.add(((IDevice) grid.getAdapter().getItem(i)).getMeshAddress());
            grid.performItemClick(null, i, 0);
        }
        picker.findViewById(R.id.id_tv_confirm).performClick();
        phone.run(100);

        // A single space is refused as an empty name.
        name.setText(" ");
        add.findViewById(R.id.id_bt_save).performClick();
        phone.run(100);
        assertEquals(phone.app.getString(R.string.snack_ac_group_add_the_name_is_not_empty),
                ((TextView) add.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertFalse(add.isFinishing());

        name.setText("Kitchen");
        add.findViewById(R.id.id_bt_save).performClick();
        // The run gives the group commands time to reach both devices before the screen finishes.
        phone.run(3000);
        assertTrue(add.isFinishing());
        // the lights tab reloads the rooms from what the devices report
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        phone.run(1000);
        // The new room is expected at group address 0x8001.
        Group room = Groups.getInstance().getByMeshAddress(0x8001);
        assertEquals("Kitchen", room.name);
        List<Integer> members = new ArrayList<>();
        for (IDevice device : room.getLightList()) {
            members.add(device.getMeshAddress());
        }
        // Lights are appended before scene sockets. Since the lists are compared in order, the two
        // picked devices must come out in that same order.
        for (IDevice device : room.getSceneSocketList()) {
            members.add(device.getMeshAddress());
        }
        assertEquals(chosen, members);
    }

    @Test
    public void noRoomIsCreatedBeyondEight() throws Exception {
        Phone phone = new Phone();
        Activity main = phone.logIn("Home", "1234");
        // light 5 joins rooms until there are eight
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        phone.run(1000);
        // The counter starts at the current room count and adds one group per pass, starting from
        // 0x8011, until eight. For example, with three rooms it adds groups 0x8011 to 0x8015.
        for (int group = 0x8011, rooms = Groups.getInstance().size(); rooms < 8; group++, rooms++) {
            DeviceCommands.addToGroup(5, group, 0);
        }
        main.findViewById(R.id.id_iv_fm_light_titleright_refresh).performClick();
        phone.run(1000);
        // The reload must count eight rooms before the ninth is tried.
        assertEquals(8, Groups.getInstance().size());
        main.findViewById(R.id.id_iv_fm_light_titleright).performClick();
        phone.run(100);
        shadowOf(phone.app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.id_ll_pop_lightsetting_menu_2).performClick();
        phone.run(100);
        assertEquals(phone.app.getString(R.string.snack_fm_light_you_have_too_match_room),
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The refusal shows a snackbar and starts no screen.
        assertNull(phone.next());
        DeviceCommands.clearGroups(5); // the devices keep their groups for the other method
        phone.run(100);
    }
}

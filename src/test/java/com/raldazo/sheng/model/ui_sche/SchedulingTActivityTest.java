/*
 * Drives editing and deleting of schedules the devices already hold. open() writes a weekly
 * schedule into each given light, refreshes, opens the schedules tab and long-presses that
 * schedule to reach its editor. After a save or a delete, reported() presses the tab's refresh and
 * reads the schedule again from Schedulings, so the checks see what the devices report back.
 * open() sets main, so reported() can only be called after it.
 */
package com.raldazo.sheng.model.ui_sche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvora.widget.s_wheelpicker.base.WheelView;
import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.storage.GroupStorage;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Changing schedules that the devices already hold. The simulated devices keep their rooms and
 * schedules between the methods, so each method uses a room, lights and a schedule of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulingTActivityTest {

    private final Phone phone = new Phone();
    private Activity main;

    /** Logs in with a weekly schedule (07:30 every day, room off) in the given lights, and opens it. */
    private Activity open(int id, int group, int... lights) throws Exception {
        main = phone.logIn("Home", "1234");
        for (int light : lights) {
            DeviceCommands.addToGroup(light, group, 0);
            // Each light gets the same record; its second byte is the schedule id the tests look
            // up later, and 7 and 30 are the hour and minute the editor shows.
            DeviceCommands.setSchedule(light, new byte[]{2, (byte) id, (byte) 0x90, 0, 0x7F, 7, 30, 0, 0}, 0);
        }
        DeviceCommands.requestRefresh(0xFFFF);
        phone.run(500);
        main.findViewById(R.id.id_ll_sche).performClick();
        phone.run(4500);
        GridView grid = main.findViewById(R.id.id_gv_fm_sche);
        // The long-press position is the schedule's index in Schedulings, so the grid must list
        // schedules in that order.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null,
                Schedulings.getInstance().get().indexOf(Schedulings.getInstance().getById(id)), 0);
        phone.run(4000);
        return phone.next();
    }

    private Scheduling reported(int id) throws Exception {
        main.findViewById(R.id.fragment_sche_right_refresh).performClick();
        phone.run(4500);
        return Schedulings.getInstance().getById(id);
    }

    @Test
    public void editingAScheduleRewritesItInTheDevices() throws Exception {
        Activity edit = open(5, 0x8012, 4, 5);
        TextView name = edit.findViewById(R.id.id_et_name);
        assertEquals("Schedule 5", name.getText().toString());
        assertTrue(((CheckBox) edit.findViewById(R.id.id_cb_fm_inscheone_sun)).isChecked());
        ViewGroup wheels = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.id_fl_time)).getChildAt(0);
        // The wheel indexes equal the hour and the minute, 7 and 30, read from the device record.
        assertEquals(7, ((WheelView) wheels.getChildAt(0)).getSelectedIndex());
        assertEquals(30, ((WheelView) wheels.getChildAt(1)).getSelectedIndex());

        edit.findViewById(R.id.id_cb_fm_inscheone_sun).performClick();
        // Clearing Sunday and Saturday from the seven days of 0x7F removes 0x01 and 0x40, which
        // leaves the 0x3E checked below.
        edit.findViewById(R.id.id_cb_fm_inscheone_sat).performClick();
        ((WheelView) wheels.getChildAt(0)).setSelectedIndex(22);
        ((WheelView) wheels.getChildAt(1)).setSelectedIndex(15);
        name.setText("Weekdays");
        edit.findViewById(R.id.id_bt_save).performClick();
        phone.run(3000);
        assertTrue(edit.isFinishing());

        Scheduling schedule = reported(5);
        assertEquals("Weekdays", schedule.name);
        assertEquals(0x3E, schedule.weeks);
        assertEquals(22, schedule.hour);
        assertEquals(15, schedule.min);
        assertEquals(0, schedule.type);
    }

    @Test
    public void anEditedScheduleIsStoredWithItsNewTime() throws Exception {
        Activity edit = open(7, 0x8014, 2);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) edit.findViewById(R.id.id_fl_time)).getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setSelectedIndex(22);
        edit.findViewById(R.id.id_bt_save).performClick();
        phone.run(3000);
        // The schedules saved for the account are loaded again before the check, so hour 22 must
        // have been stored and not only held in memory.
        GroupStorage.loadSchedulings(MainActivity.accountName);
        assertEquals(22, Schedulings.getInstance().getById(7).hour);
    }

    @Test
    public void deletingAScheduleDropsItFromTheDevices() throws Exception {
        Activity edit = open(6, 0x8013, 3);
        edit.findViewById(R.id.id_tv_base_titleright_2).performClick();
        phone.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_base_dialog_item_2_1).performClick();
        phone.run(100);
        assertTrue(edit.isFinishing());
        // Null means that, after the refresh, no device reports a schedule with id 6.
        assertNull(reported(6));
    }
}

/*
 * Drives the screen for a new schedule in rooms the devices already hold. addSchedule refreshes,
 * loads the tabs it is given and taps the add button. The tests then set the name, the repeat days
 * and the time wheels, and pick an action from one of two choosers. Saving is checked first for
 * its snackbar rules and then by reading the schedule back from the devices through reported().
 * Each test must set main by logging in before it calls addSchedule, which reads from it.
 */
package com.raldazo.sheng.model.ui_sche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvora.widget.s_wheelpicker.base.WheelView;
import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * New schedules for rooms that the devices already hold. The simulated devices keep their rooms
 * and schedules between the methods, so each method uses a room and lights of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SchedulingTAddActivityTest {

    private final Phone phone = new Phone();
    private Activity main;

    /** Logs in, lets the given tabs load, and taps "+" on the schedules tab. */
    private Activity addSchedule(int... tabs) throws Exception {
        DeviceCommands.requestRefresh(0xFFFF);
        phone.run(500);
        // Each listed tab gets 4500 ms to load; the one-time test loads the scenes tab before the
        // schedules tab, ahead of picking a scene in the chooser.
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            phone.run(4500);
        }
        main.findViewById(R.id.fragment_sche_right_add).performClick();
        return phone.next();
    }

    /** Sets the wheels of the time frame, left to right. */
    private static void wheels(Activity screen, int... indexes) {
        ViewGroup wheels = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.id_fl_time)).getChildAt(0);
        // Wheels are set by index. In the one-time date frame the month and day indexes start at
        // zero, so 11 and 24 become month 12 and day 25, while the hour and minute indexes equal
        // their values.
        for (int i = 0; i < indexes.length; i++) {
            ((WheelView) wheels.getChildAt(i)).setSelectedIndex(indexes[i]);
        }
    }

    /** Touches one of the two action buttons, which opens its chooser. */
    private Dialog action(Activity screen, int index) throws Exception {
        View buttons = screen.findViewById(R.id.id_tb);
        // drawn as on the screen, which lays out its items
        buttons.draw(new Canvas(Bitmap.createBitmap(buttons.getWidth(), buttons.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // An x of index*2+1 quarters of the width is the centre of each half: index 0 touches at
        // 1/4 of the width, index 1 at 3/4.
        buttons.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                buttons.getWidth() * (index * 2 + 1) / 4f, buttons.getHeight() / 2f, 0));
        phone.run(500);
        return ShadowDialog.getLatestDialog();
    }

    /** The schedule as the devices report it after a refresh of the schedules tab. */
    private Scheduling reported(int id) throws Exception {
        main.findViewById(R.id.fragment_sche_right_refresh).performClick();
        phone.run(4500);
        return Schedulings.getInstance().getById(id);
    }

    private String save(Activity screen) throws Exception {
        screen.findViewById(R.id.id_bt_save).performClick();
        phone.run(100);
        // The snackbar text is returned so a test can check why a save was refused.
        return ((TextView) screen.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void aWeeklyScheduleTurnsTheChosenRoomOff() throws Exception {
        main = phone.logIn("Home", "1234");
        DeviceCommands.addToGroup(1, 0x8010, 0);
        DeviceCommands.addToGroup(2, 0x8010, 0);
        Activity add = addSchedule(R.id.id_ll_sche);
        // The app passes the new schedule's id in the intent, and the test uses it to find the
        // schedule again after the refresh.
        int id = add.getIntent().getIntExtra("ScheId", 0);
        TextView name = add.findViewById(R.id.id_et_name);
        assertEquals("Schedule " + id, name.getText().toString());
        // Checking repeat makes the schedule weekly, so the day boxes count; the reported
        // dayOrWeek of 1 below confirms it.
        add.findViewById(R.id.id_cb_repeat).performClick();
        add.findViewById(R.id.id_cb_fm_inscheone_mon).performClick();
        add.findViewById(R.id.id_cb_fm_inscheone_fri).performClick();
        // The weekly frame has two wheels, set here to hour 6 and minute 45.
        wheels(add, 6, 45);
        Dialog rooms = action(add, 0);
        // The chooser is expected to list rooms in Groups order, so the room's index in Groups is
        // its row.
        List<Group> groups = Groups.getInstance().get();
        ((ListView) rooms.findViewById(R.id.id_lv_ppw_sche_scene_choice))
                .performItemClick(null, groups.indexOf(Groups.getInstance().getByMeshAddress(0x8010)), 0);
        rooms.dismiss();
        name.setText("Wake up");
        add.findViewById(R.id.id_bt_save).performClick();
        phone.run(3000);
        assertTrue(add.isFinishing());

        Scheduling schedule = reported(id);
        assertEquals("Wake up", schedule.name);
        assertEquals(1, schedule.enable);
        assertEquals(1, schedule.dayOrWeek);
        // Monday and Friday give 0x02 plus 0x20, which is 0x22.
        assertEquals(0x22, schedule.weeks);
        assertEquals(6, schedule.hour);
        assertEquals(45, schedule.min);
        assertEquals(0, schedule.type);
        assertEquals(List.of(0x8010), schedule.mScheGroup);
    }

    @Test
    public void aOneTimeScheduleStartsTheChosenSceneAfterTheChecksPass() throws Exception {
        main = phone.logIn("Home", "1234");
        DeviceCommands.addToGroup(3, 0x8011, 0);
        DeviceCommands.addDeviceToScene(3, 4, 60, 40, 0, 0);
        Activity add = addSchedule(R.id.id_ll_scene, R.id.id_ll_sche);
        int id = add.getIntent().getIntExtra("ScheId", 0);
        // A save with no action is refused first; turning repeat on with no day checked gives the
        // day message, and turning it off again leaves a one-time schedule with a date frame.
        assertEquals(main.getString(R.string.snack_ac_sche_please_choose_a_scheduling_action), save(add));
        add.findViewById(R.id.id_cb_repeat).performClick();
        assertEquals(main.getString(R.string.snack_ac_sche_please_choose_one_day), save(add));
        add.findViewById(R.id.id_cb_repeat).performClick();
        wheels(add, 11, 24, 20, 5); // 25 December, 20:05

        Dialog scenes = action(add, 1);
        ExpandableListView list = scenes.findViewById(R.id.id_elv_ppw_sche_scene_choice2);
        int room = Groups.getInstance().get().indexOf(Groups.getInstance().getByMeshAddress(0x8011));
        list.expandGroup(room);
        // Flat positions count the room headers: with this room expanded and the rooms before it
        // closed, room + 1 is the room's first scene.
        list.performItemClick(null, room + 1, 0); // its first scene, "TV"
        scenes.dismiss();
        ((TextView) add.findViewById(R.id.id_et_name)).setText("");
        // An empty name is refused even after the action is chosen, and the screen stays open.
        assertEquals(main.getString(R.string.snack_ac_sche_the_name_is_not_empty), save(add));
        assertFalse(add.isFinishing());
        ((TextView) add.findViewById(R.id.id_et_name)).setText("Movie");
        add.findViewById(R.id.id_bt_save).performClick();
        phone.run(3000);
        assertTrue(add.isFinishing());

        Scheduling schedule = reported(id);
        assertEquals("Movie", schedule.name);
        assertEquals(0, schedule.dayOrWeek);
        assertEquals(12, schedule.month);
        assertEquals(25, schedule.day);
        assertEquals(20, schedule.hour);
        assertEquals(5, schedule.min);
        // Type 2 with scene 4 is how a schedule that starts a scene comes back, and the room
        // itself also records 4 as its scheduled scene.
        assertEquals(2, schedule.type);
        assertEquals(4, schedule.scene_id);
        assertEquals(4, Groups.getInstance().getByMeshAddress(0x8011).mScheSceneId);
    }
}

/*
 * Walks the schedules tab in one ordered test. The plus button is refused before any room exists,
 * and a schedule stored on light 1 is listed after a refresh. A tap turns it off on the device, a
 * long press opens its editor, and plus opens the add screen, then is refused once sixteen
 * schedules exist. Each step relies on the device state left by the one before.
 */
package com.raldazo.sheng.model.ui_main.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Scheduling;
import com.raldazo.sheng.model.bean.light.Schedulings;
import com.raldazo.sheng.model.ui_sche.SchedulingTActivity;
import com.raldazo.sheng.model.ui_sche.SchedulingTAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulingFragmentTest {

    private final Phone phone = new Phone();
    private Activity main;

    /** A schedule record as the schedule screens write it: weekly at 07:30 on every day, rooms off. */
    private static byte[] weekly(int id) {
        // The second byte carries the id, so weekly(3) is listed as "Schedule 3" and found by
        // getById(3).
        return new byte[]{2, (byte) id, (byte) 0x90, 0, 0x7F, 7, 30, 0, 0};
    }

    private String snackbar() {
        return ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void theTabShowsTheDevicesSchedulesATapTurnsOneOffAndPlusOpensTheEditorWithTheFirstFreeId() throws Exception {
        main = phone.logIn("Home", "1234");
        main.findViewById(R.id.id_ll_sche).performClick();
        phone.run(4500);
        main.findViewById(R.id.fragment_sche_right_add).performClick();
        phone.run(100);
        assertEquals(main.getString(R.string.snack_fm_sche_please_create_a_room_first), snackbar());
        assertNull(phone.next());

        DeviceCommands.addToGroup(1, 0x800E, 0);
        // Group 0x800E gives the tab a room, so adding is no longer refused; the schedule is
        // stored on light 1 with id 3.
        DeviceCommands.setSchedule(1, weekly(3), 0);
        DeviceCommands.requestRefresh(0xFFFF);
        // The devices are asked to report, then the tab's refresh button reloads the grid.
        main.findViewById(R.id.fragment_sche_right_refresh).performClick();
        phone.run(4500);
        GridView grid = main.findViewById(R.id.id_gv_fm_sche);
        assertEquals(1, grid.getCount());
        Scheduling schedule = (Scheduling) grid.getAdapter().getItem(0);
        assertEquals("Schedule 3", schedule.name);
        assertEquals(1, schedule.enable);
        assertEquals(7, schedule.hour);

        grid.performItemClick(null, 0, 0);
        phone.run(3500);
        main.findViewById(R.id.fragment_sche_right_refresh).performClick();
        phone.run(4500);
        // enable is read from Schedulings after another refresh, so 0 means the device itself
        // reports the schedule off, not just the tile.
        assertEquals(0, Schedulings.getInstance().getById(3).enable); // as the device reports it

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        phone.run(4000);
        Activity editor = phone.next();
        assertTrue(editor instanceof SchedulingTActivity);
        assertEquals("Schedule 3", ((TextView) editor.findViewById(R.id.id_et_name)).getText().toString());
        assertTrue(((CheckBox) editor.findViewById(R.id.id_cb_repeat)).isChecked());

        main.findViewById(R.id.fragment_sche_right_add).performClick();
        Activity add = phone.next();
        assertTrue(add instanceof SchedulingTAddActivity);
        // Only id 3 is in use, so the add screen gets the lowest free id, 1, as ScheId.
        assertEquals(1, add.getIntent().getIntExtra("ScheId", 0));

        // Ids 1 to 16 overwrite 3, and once sixteen exist plus shows the too-many snackbar and
        // starts nothing.
        for (int id = 1; id <= 16; id++) {
            DeviceCommands.setSchedule(1, weekly(id), 0);
        }
        main.findViewById(R.id.fragment_sche_right_refresh).performClick();
        phone.run(4500);
        main.findViewById(R.id.fragment_sche_right_add).performClick();
        phone.run(100);
        assertEquals(main.getString(R.string.snack_fm_sche_you_have_too_match_timer), snackbar());
        assertNull(phone.next());
    }
}

/*
 * Tests the timing socket's screen on a simulated phone. Its tile shows its name. Its switch
 * follows an off command sent from elsewhere and turns the socket back on. Its timer list shows a
 * stored schedule's time and month/day, and drops it when it is deleted through the long-press
 * dialog, also after the screen reopens.
 */
package com.raldazo.sheng.model.ui_sensor.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.ui_sensor.Accessories;
import com.telink.bluetooth.light.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timing socket Socket29 (type 41). */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {

    @Test
    public void theSwitchFollowsTheSocketAndSwitchesIt() throws Exception {
        Accessories accessories = new Accessories();
        assertEquals("Socket29", ((TextView) accessories.tile(29).findViewById(R.id.id_tv_adapter_com)).getText().toString());
        Activity socket = accessories.open(29);
        CompoundButton power = socket.findViewById(R.id.id_sbx_open);
        assertTrue(power.isChecked());
        DeviceCommands.turnOff(29); // switched off elsewhere
        accessories.phone.run(500);
        // The open screen shows the change without being reopened.
        assertFalse(power.isChecked());
        // setChecked fires the switch's listener and sends the on command; the status request then
        // makes the check read the socket's own report.
        power.setChecked(true);
        accessories.phone.run(500);
        DeviceCommands.requestStatus();
        accessories.phone.run(500);
        assertEquals(a_2.ON, Sockets.getInstance().getByMeshAddress(29).status);
    }

    @Test
    public void theSocketsTimersAreListedAndOneDeletedIsGoneFromIt() throws Exception {
        Accessories accessories = new Accessories();
        // a one-off timer on 24 December at 07:30, as the scheduling screens store it
        DeviceCommands.setSchedule(29, new byte[]{2, 5, 0x01, 12, 24, 7, 30, 0, 0}, 0);
        accessories.phone.run(500);
        // Opening the screen fills the list, after the schedule above has been stored.
        ListView timers = accessories.open(29).findViewById(R.id.id_lv_ac_socket);
        assertEquals(1, timers.getCount());
        // getView builds the first row directly, so its texts can be read without a layout pass.
        View row = timers.getAdapter().getView(0, null, timers);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.id_tv_adapter_time)).getText().toString());
        assertEquals("12/24", ((TextView) row.findViewById(R.id.id_tv_adapter_date)).getText().toString());
        // A long press on the row opens a dialog, and the button below confirms the delete; the
        // list is empty at once.
        timers.getOnItemLongClickListener().onItemLongClick(timers, row, 0, 0);
        accessories.dialogButton(R.id.id_bt_base_dialog_item_2_1);
        assertEquals(0, timers.getCount());

        // A freshly opened screen still lists nothing, so the timer is gone from the socket and
        // not just from the list.
        timers = accessories.open(29).findViewById(R.id.id_lv_ac_socket);
        assertEquals(0, timers.getCount());
    }
}

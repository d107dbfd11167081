package com.raldazo.sheng.model.ui_main.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.IDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IpActivityTest {

    private final Phone phone = new Phone();

    private static List<Integer> addresses(GridView grid) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            list.add(((IDevice) grid.getItemAtPosition(i)).getMeshAddress());
        }
        return list;
    }

    @Test
    public void aDeviceSharingAnAddressGetsItsOwn() throws Exception {
        phone.logIn("Home", "1234");
        // two lights end up on one address, as when one is moved by hand
        DeviceCommands.changeMeshAddress(2, "02:00:00:00:02:02", 1);
        phone.run(500);
        Activity ip = phone.show(new Intent(phone.app, IpActivity.class));
        phone.run(6000);
        GridView grid = ip.findViewById(R.id.id_gv);
        // the moved light no longer answers on its old address, which leaves the list of those on
        assertFalse(addresses(grid).contains(2));
        ip.findViewById(R.id.id_bt_ok).performClick();
        assertEquals(ip.getString(R.string.ac_ip_please_choose_device), ShadowToast.getTextOfLatestToast());

        grid.performItemClick(null, addresses(grid).indexOf(1), 0);
        ip.findViewById(R.id.id_bt_ok).performClick();
        phone.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_base_dialog_item_2_1).performClick();
        phone.run(2000);
        // the device last heard on 1 moves to the lowest free address, and each answers on its own
        assertTrue(addresses(grid).contains(8));
        assertTrue(addresses(grid).contains(1));
        assertEquals("02:00:00:00:02:01", DeviceManager.getInstance().macByMeshAddress.get(1));
        assertEquals("02:00:00:00:02:02", DeviceManager.getInstance().macByMeshAddress.get(8));
    }
}

/*
 * Opens the rename screen through intent extras that pick a light and, optionally, its room, then
 * uses its save button and its address dialog. After each change the test asks the mesh for status
 * again, so the assertions read what the lights report back and not only what the screen set. A
 * blank name must be refused with a snackbar, and a new name must appear both in the light list
 * and in the room's copy of the light. Moving a light needs its MAC first, so the second test
 * polls DeviceManager for it before opening the screen.
 */
package com.raldazo.sheng.model.ui_main.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Lights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Renaming L3 in room 0x8001, and moving L2 to another address.
 */
@RunWith(RobolectricTestRunner.class)
public class LightChangeNameActivityTest {

    /**
     * Each test method gets its own phone, since JUnit creates a new instance per method.
     */
    private final Phone phone = new Phone();

    @Test
    public void aLightInARoomKeepsItsNewNameInLaterReports() throws Exception {
        phone.logIn("Home", "1234");
        // Puts L3 in the room before the screen opens; the refresh that follows lets the app learn
        // the membership.
        DeviceCommands.addToGroup(3, 0x8001, 0);
        DeviceCommands.requestRefresh(0xFFFF);
        phone.run(300);
        // With isInDefaultRoom false, the screen works on the light as it sits in room 0x8001.
        Activity rename = phone.show(new Intent(phone.app, LightChangeNameActivity.class)
                .putExtra("isInDefaultRoom", false).putExtra("GroupMeshAddress", 0x8001).putExtra("LightMeshAddress", 3));
        EditText name = rename.findViewById(R.id.id_et_name);
        // A name of only a space is treated as empty and keeps the screen open.
        name.setText(" ");
        rename.findViewById(R.id.id_bt_save).performClick();
        phone.run(100);
        assertFalse(rename.isFinishing());
        assertEquals("The name cannot be empty", snackbar(rename));

        name.setText("Desk");
        rename.findViewById(R.id.id_bt_save).performClick();
        phone.run(100);
        assertTrue(rename.isFinishing());
        // The name is read only after a new status round, so it must survive the reports that
        // follow the save.
        DeviceCommands.requestStatus();
        phone.run(300);
        assertEquals("Desk", Lights.getInstance().getByMeshAddress(3).name);
        // The room holds its own entry for address 3, and that entry is checked separately from
        // the light list.
        assertEquals("Desk", Groups.getInstance().getByMeshAddress(0x8001).getLightBymesh(3).name);
    }

    @Test
    public void changeAddressMovesTheLightOnceItsMacIsKnown() throws Exception {
        phone.logIn("Home", "1234");
        // the MAC comes with the status requests that follow once the login reports go quiet
        for (int i = 0; i < 100 && !DeviceManager.getInstance().macByMeshAddress.containsKey(2); i++) {
            Thread.sleep(50);
            phone.run(100);
        }
        Activity rename = phone.show(new Intent(phone.app, LightChangeNameActivity.class).putExtra("LightMeshAddress", 2));
        // A non-numeric address is refused with a toast and moves nothing.
        changeAddress(rename, "thirty");
        assertEquals("set address error", ShadowToast.getTextOfLatestToast());
        changeAddress(rename, "30");
        DeviceCommands.requestStatus();
        phone.run(300);
        // The light must answer on address 30 once the status round is done.
        assertNotNull(Lights.getInstance().getByMeshAddress(30));
    }

    /**
     * Before tapping, checks that the title's right control is visible and reads "Address". It
     * then types into the dialog's field and presses the positive button.
     */
    private void changeAddress(Activity rename, String address) throws Exception {
        // This control is the one the address dialog hangs on.
        TextView control = rename.findViewById(R.id.id_tv_base_titleright_2);
        assertEquals(View.VISIBLE, control.getVisibility());
        assertEquals("Address", control.getText().toString());
        control.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.id_et)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.run(300);
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}

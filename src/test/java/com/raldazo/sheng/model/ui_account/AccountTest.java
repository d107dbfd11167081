/*
 * Tests the account screen under Robolectric. Each test logs in, opens AccountActivity and drives
 * its two-field edit dialog through edit(). That helper returns the snackbar text a refused entry
 * shows, or null when the entry was accepted. changePasswordOfLight2 builds on it: once the
 * password is accepted, it picks mesh address 2 in the device chooser and confirms, pushing the
 * password to that light. The first test changes the password twice, then logs in again with the
 * first new password and finds only the moved light. The second test checks each refusal reason.
 */
package com.raldazo.sheng.model.ui_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.light.SearchLight;
import com.raldazo.sheng.model.ui_login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Phone phone = new Phone();

    /** The latest shown dialog that holds the given view. */
    private static Dialog dialogWith(int id) {
        // ShadowDialog keeps every dialog ever shown, so the search runs from the end and returns
        // the newest dialog holding the view. It returns null when no dialog holds it.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Opens the edit dialog with the given button, enters both values and confirms them. */
    private String edit(Activity account, int button, String first, String again) throws Exception {
        account.findViewById(button).performClick();
        phone.run(300);
        // The edit dialog must have opened by now, or the next lines throw a NullPointerException
        // on the null dialog.
        Dialog edit = dialogWith(R.id.id_et_pop_1);
        ((EditText) edit.findViewById(R.id.id_et_pop_1)).setText(first);
        ((EditText) edit.findViewById(R.id.id_et_pop_2)).setText(again);
        edit.findViewById(R.id.id_bt_pop_1).performClick();
        phone.run(500);
        // The snackbar is looked up in the whole decor view. Finding none means the entry was
        // accepted.
        TextView snackbar = account.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        String shown = snackbar == null ? null : snackbar.getText().toString();
        if (shown != null) {
            // A refused entry leaves the dialog open, so it is dismissed and the phone runs on
            // before the next edit opens a fresh one.
            edit.dismiss();
            phone.run(2000);
        }
        return shown;
    }

    /** Enters the new password, picks light 2 among the devices found and pushes it there. */
    private void changePasswordOfLight2(Activity account, String password) throws Exception {
        // The two equal entries must be accepted, or the device chooser never appears.
        assertNull(edit(account, R.id.id_bt_change_password, password, password));
        // The long run gives the device search time to fill the chooser.
        phone.run(7000);
        Dialog chooser = dialogWith(R.id.id_gv_pop);
        GridView devices = chooser.findViewById(R.id.id_gv_pop);
        assertEquals(27, devices.getCount());
        for (int i = 0; i < devices.getCount(); i++) {
            // Every row whose meshAddress is 2 gets clicked, and only the confirm button then
            // pushes the password.
            if (((SearchLight) devices.getItemAtPosition(i)).meshAddress == 2) {
                devices.performItemClick(null, i, i);
            }
        }
        chooser.findViewById(R.id.id_bt_pop_1).performClick();
        phone.run(8000);
        // The chooser closes once the push has finished.
        assertTrue(!chooser.isShowing());
    }

    @Test
    public void aNewPasswordMovesTheChosenDevices() throws Exception {
        phone.logIn("Home", "1234");
        Activity account = phone.show(new Intent(phone.app, AccountActivity.class));
        EditText password = account.findViewById(R.id.id_et_pass);
        assertEquals("Home", ((EditText) account.findViewById(R.id.id_et_name)).getText().toString());
        assertEquals("1234", password.getText().toString());
        ((CheckBox) account.findViewById(R.id.id_cb_eye)).setChecked(true);
        // Ticking the eye box switches the password field from hidden input to plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());

        changePasswordOfLight2(account, "abcd");
        // the phone reconnects to the devices left in the mesh
        assertEquals(5, Lights.getInstance().size());
        // After the first change, light 2 is gone from the list the phone rebuilt.
        assertNull(Lights.getInstance().getByMeshAddress(2));
        // the moved device still answers to the mesh name, but refuses the old password, three times
        changePasswordOfLight2(account, "wxyz");
        // The count stays at five, so light 2 did not come back.
        assertEquals(5, Lights.getInstance().size());

        account.findViewById(R.id.id_bt_logout).performClick();
        phone.run(500);
        // Logging out leads back to the login screen.
        assertTrue(phone.next() instanceof LoginActivity);
        // Logging in with the first new password, "abcd", reaches only light 2. The second push to
        // "wxyz" was refused by the light.
        phone.logIn("Home", "abcd");
        assertEquals(1, Lights.getInstance().size());
        assertEquals("L2", Lights.getInstance().getByMeshAddress(2).getName());
    }

    @Test
    public void invalidNewNamesAndPasswordsAreRefused() throws Exception {
        phone.logIn("Home", "1234");
        Activity account = phone.show(new Intent(phone.app, AccountActivity.class));
        assertEquals(account.getString(R.string.snack_ac_myaccount_please_input_the_username),
                edit(account, R.id.id_bt_change_name, "", "Garden"));
        assertEquals(account.getString(R.string.snack_ac_myaccount_please_input_the_same_account_username),
                edit(account, R.id.id_bt_change_name, "Garden", "Garten"));
        // A name equal to the current password, "1234", is refused.
        assertEquals(account.getString(R.string.ac_main_account_password_cannot_be_the_same),
                edit(account, R.id.id_bt_change_name, "1234", "1234"));
        // Keeping the current name "Home" is refused as well.
        assertEquals(account.getString(R.string.ac_accoun_unable_to_modify_device_to_original_network),
                edit(account, R.id.id_bt_change_name, "Home", "Home"));
        assertEquals(account.getString(R.string.snack_ac_myaccount_please_input_the_same_account_password),
                edit(account, R.id.id_bt_change_password, "abcd", "abce"));
        assertEquals(account.getString(R.string.snack_ac_login_password_length_cannot_be_less_than_three_digits),
                edit(account, R.id.id_bt_change_password, "ab", "ab"));
        // A password equal to the account name is refused.
        assertEquals(account.getString(R.string.ac_main_account_password_cannot_be_the_same),
                edit(account, R.id.id_bt_change_password, "Home", "Home"));
        // None of the refused entries ever opened the device chooser.
        assertNull(dialogWith(R.id.id_gv_pop));
    }
}

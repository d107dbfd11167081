/*
 * Drives the screen for entering an old network's name and password on a simulated phone logged in
 * to "Home". Each attempt fills both fields, taps save and then reads either the snackbar or the
 * activity result. A refused entry must leave the screen open with a message. An accepted entry,
 * and the factory default button, must finish the screen with result code 1005 and the extras
 * oldMeshName and oldPassword.
 */
package com.raldazo.sheng.model.ui_main.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddLightEditActivityTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts with its own phone.
     */
    private final Phone phone = new Phone();

    @Test
    public void theOldNetworkMustBeFilledInAndNotTheUsersOwn() throws Exception {
        phone.logIn("Home", "1234");
        Activity edit = phone.show(new Intent(phone.app, AddLightEditActivity.class));
        // A name of only a space counts as missing, so the empty-fields message wins over the
        // other checks.
        assertRefused(edit, " ", "999", "Please enter the network name and the password");
        // Name and password are both "Old" here, so only the same-value rule can reject it.
        assertRefused(edit, "Old", "Old", "The name and the password cannot be the same");
        // "Home" is the network the phone logged in to, so it is refused as the user's own.
        assertRefused(edit, "Home", "999", "Devices of your own network cannot be added this way");

        enter(edit, "Aurora", "999");
        assertTrue(edit.isFinishing());
        // The caller receives 1005 as the result code of a successful entry.
        assertEquals(1005, shadowOf(edit).getResultCode());
        assertEquals("Radiant", shadowOf(edit).getResultIntent().getStringExtra("oldMeshName"));
        assertEquals("999", shadowOf(edit).getResultIntent().getStringExtra("oldPassword"));
    }

    @Test
    public void factoryDefaultReturnsTheFactoryNetwork() throws Exception {
        phone.logIn("Home", "1234");
        Activity edit = phone.show(new Intent(phone.app, AddLightEditActivity.class));
        // The factory default button fills no fields; it returns the factory network on its own.
        edit.findViewById(R.id.id_bt_ac_add_light_edit_factory_default).performClick();
        phone.run(100);
        assertEquals(1005, shadowOf(edit).getResultCode());
        assertEquals("Radiant", shadowOf(edit).getResultIntent().getStringExtra("oldMeshName"));
        assertEquals("123", shadowOf(edit).getResultIntent().getStringExtra("oldPassword"));
    }

    /**
     * The message is compared exactly, and the screen must still be open, so a refusal that also
     * finished the screen fails here.
     */
    private void assertRefused(Activity edit, String name, String password, String message) throws Exception {
        enter(edit, name, password);
        assertFalse(edit.isFinishing());
        assertEquals(message, snackbar(edit));
    }

    /**
     * Both fields are overwritten on every call, so text left by an earlier refused attempt never
     * leaks into the next one.
     */
    private void enter(Activity edit, String name, String password) throws Exception {
        ((EditText) edit.findViewById(R.id.id_et_ac_add_light_edit_name)).setText(name);
        ((EditText) edit.findViewById(R.id.id_et_ac_add_light_edit_password)).setText(password);
        edit.findViewById(R.id.id_bt_ac_add_light_edit_save).performClick();
        phone.run(100);
    }

    /**
     * Looks up the Material snackbar's text view in the decor view; it returns null when no
     * snackbar is shown, so a missing message fails the comparison instead of throwing.
     */
    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}

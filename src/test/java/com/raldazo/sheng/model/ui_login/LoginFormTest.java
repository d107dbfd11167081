/*
 * Tests the login form. start() launches the welcome screen and returns the screen after the
 * splash. submit() fills in the form, taps log in and returns the snackbar text or null.
 * pastGuide() leaves the guide without opting out, so the guide shows again after the next login.
 * The tests cover refusal reasons, a wrong mesh password, saved passwords with automatic login,
 * forgetting a saved name, and the back key.
 */
package com.raldazo.sheng.model.ui_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.ui_gui.GuiActivity;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.raldazo.sheng.model.ui_welcome.WelcomeActivity;
import com.telink.TelinkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {

    private final Phone phone = new Phone();

    /** Starts the app from the launcher and returns the screen shown after the splash. */
    private Activity start() throws Exception {
        phone.show(new Intent(Intent.ACTION_MAIN).setClass(phone.app, WelcomeActivity.class));
        phone.run(3500);
        return phone.next();
    }

    /** Fills the form, taps "log in" and returns the snackbar text shown, if any. */
    private String submit(Activity login, String name, String password) throws Exception {
        ((EditText) login.findViewById(R.id.id_et_normal_name)).setText(name);
        ((EditText) login.findViewById(R.id.id_et_normal_password)).setText(password);
        login.findViewById(R.id.id_bt_normal_login).performClick();
        phone.run(500);
        // The snackbar view is taken right after the tap. Its text is read after the further run,
        // which also gives a refusal's snackbar time before the next submit.
        TextView snackbar = login.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        phone.run(2000);
        return snackbar == null ? null : snackbar.getText().toString();
    }

    /** Leaves the guide without ticking its box and returns the main screen. */
    private Activity pastGuide(Activity gui) throws Exception {
        assertTrue(gui instanceof GuiActivity);
        ((ViewPager) gui.findViewById(R.id.id_vp_gui)).setCurrentItem(4);
        phone.run(500);
        gui.findViewById(R.id.id_bt_turn).performClick();
        phone.run(500);
        Activity main = phone.next();
        // The run lets the main screen finish loading, so callers can check the lights.
        phone.run(5000);
        return main;
    }

    @Test
    public void invalidFormsAreRefusedWithTheirReason() throws Exception {
        Activity login = start();
        assertEquals(login.getString(R.string.snack_ac_login_please_input_name_or_password), submit(login, "", "1234"));
        // A password of one space counts as missing.
        assertEquals(login.getString(R.string.snack_ac_login_please_input_name_or_password), submit(login, "Home", " "));
        assertEquals(login.getString(R.string.snack_ac_login_password_length_cannot_be_less_than_three_digits),
                submit(login, "Home", " 12 "));
        // A name equal to the password is refused.
        assertEquals(login.getString(R.string.ac_main_account_password_cannot_be_the_same), submit(login, "abcd", "abcd"));
        // None of the refused forms started another screen.
        assertNull(phone.next());
    }

    @Test
    public void aWrongMeshPasswordReportsTheFailedLogin() throws Exception {
        Activity main = phone.logIn("Home", "4321");
        phone.run(3000);
        // the second refusal in a row is reported, and the error count starts again
        ViewGroup box = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.loading_login_fail), ((TextView) box.getChildAt(1)).getText().toString());
        assertEquals(0, TelinkApplication.l);
        // The failed login leaves no lights loaded.
        assertEquals(0, Lights.getInstance().size());
    }

    @Test
    public void aSavedPasswordLogsInAgainUntilTheUserLogsOut() throws Exception {
        Activity login = start();
        ((CheckBox) login.findViewById(R.id.id_cb_ac_login_auto_login)).setChecked(true);
        // Automatic login cannot be ticked until saving the password is ticked.
        assertFalse(((CheckBox) login.findViewById(R.id.id_cb_ac_login_auto_login)).isChecked());
        ((CheckBox) login.findViewById(R.id.id_cb_ac_login_save_password)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.id_cb_ac_login_auto_login)).setChecked(true);
        assertNull(submit(login, "Home", "1234"));
        // The first login shows the guide, which is left without opting out.
        pastGuide(phone.next());

        // the next start passes the form by itself
        start();
        // This second start passes the form by itself and reaches the guide again.
        Activity main = pastGuide(phone.next());
        assertTrue(main instanceof MainActivity);
        // The automatic login loaded the same six lights.
        assertEquals(6, Lights.getInstance().size());

        // logging out shows the form again, filled in, without logging in by itself
        main.findViewById(R.id.id_iv_fm_light_titleleft).performClick();
        phone.run(500);
        GridView menu = main.findViewById(R.id.id_gv_ac_main_menu);
        // The menu item at position 6 logs out.
        menu.getAdapter().getView(6, null, menu).performClick();
        phone.run(500);
        login = phone.next();
        phone.run(500);
        assertTrue(login instanceof LoginActivity);
        // No further screen was started, so the form did not log in by itself.
        assertNull(phone.next());
        assertEquals("Home", ((EditText) login.findViewById(R.id.id_et_normal_name)).getText().toString());
        assertEquals("1234", ((EditText) login.findViewById(R.id.id_et_normal_password)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.id_cb_ac_login_save_password)).isChecked());
        // Logging out keeps the saved password but clears automatic login.
        assertFalse(((CheckBox) login.findViewById(R.id.id_cb_ac_login_auto_login)).isChecked());

        // a remembered name fills in its password; deleting it forgets both
        ((EditText) login.findViewById(R.id.id_et_normal_password)).setText("");
        // The arrow opens the list of remembered names.
        login.findViewById(R.id.id_iv_normal_name_arrow).performClick();
        phone.run(100);
        ListView names = login.findViewById(R.id.id_lv_show);
        assertEquals(1, names.getCount());
        View row = names.getAdapter().getView(0, null, names);
        assertEquals("Home", ((TextView) row.findViewById(R.id.id_tv_name)).getText().toString());
        // Tapping the remembered name fills in its saved password.
        row.findViewById(R.id.id_tv_name).performClick();
        assertEquals("1234", ((EditText) login.findViewById(R.id.id_et_normal_password)).getText().toString());
        login.findViewById(R.id.id_iv_normal_name_arrow).performClick();
        phone.run(100);
        // Deleting the row forgets the name and its password.
        names.getAdapter().getView(0, null, names).findViewById(R.id.id_tv_name_delete).performClick();
        assertEquals(0, names.getCount());
        login = start();
        // After a restart, the form no longer fills in a password.
        assertEquals("", ((EditText) login.findViewById(R.id.id_et_normal_password)).getText().toString());
    }

    @Test
    public void backTwiceIsNeededToLeave() throws Exception {
        Activity login = start();
        // A single back press only shows the toast and leaves the screen open.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(login.getString(R.string.all_press_the_exit_procedure_again), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}

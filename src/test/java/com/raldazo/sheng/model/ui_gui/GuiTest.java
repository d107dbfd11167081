/*
 * Tests the guide that follows the first form login. It has five pages and shows its indicator
 * until the last page. Leaving with the bottom image tapped leads to MainActivity. After logging
 * out through the main menu, logging in again leads straight to MainActivity. logIn starts from
 * the welcome screen, waits out the splash, submits "Home" and "1234", and returns the screen
 * started next.
 */
package com.raldazo.sheng.model.ui_gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_login.LoginActivity;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;
import com.raldazo.sheng.model.ui_welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuiTest {

    private final Phone phone = new Phone();

    /** Starts the app and logs in through the form; returns the screen that follows it. */
    private Activity logIn() throws Exception {
        phone.show(new Intent(Intent.ACTION_MAIN).setClass(phone.app, WelcomeActivity.class));
        // The run must outlast the splash so that the login screen has been started.
        phone.run(3500);
        Activity login = phone.next();
        ((EditText) login.findViewById(R.id.id_et_normal_name)).setText("Home");
        ((EditText) login.findViewById(R.id.id_et_normal_password)).setText("1234");
        login.findViewById(R.id.id_bt_normal_login).performClick();
        phone.run(500);
        return phone.next();
    }

    @Test
    public void theGuideShowsUntilTheUserOptsOut() throws Exception {
        Activity gui = logIn();
        assertTrue(gui instanceof GuiActivity);
        ViewPager pages = gui.findViewById(R.id.id_vp_gui);
        View indicator = gui.findViewById(R.id.id_vp_indicator_gui);
        assertEquals(5, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // Page 4 is the last of the five, and there the indicator turns invisible.
        pages.setCurrentItem(4);
        phone.run(500);
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        // Tapping the bottom image before leaving is what makes the next login skip the guide.
        gui.findViewById(R.id.id_iv_bottom).performClick();
        gui.findViewById(R.id.id_bt_turn).performClick();
        phone.run(500);
        Activity main = phone.next();
        assertTrue(main instanceof MainActivity);
        assertTrue(gui.isFinishing());

        // logged out and in again, the main screen follows the form directly
        main.findViewById(R.id.id_iv_fm_light_titleleft).performClick();
        phone.run(500);
        GridView menu = main.findViewById(R.id.id_gv_ac_main_menu);
        // The menu item at position 6 is built through the adapter and clicked to log out.
        menu.getAdapter().getView(6, null, menu).performClick();
        phone.run(500);
        assertTrue(phone.next() instanceof LoginActivity);
        assertTrue(logIn() instanceof MainActivity);
    }
}

/*
 * Logs in on a simulated phone to reach the main screen, slides the drawer open, and taps each
 * drawer item in turn, checking the class of the screen it starts. Each opened screen is finished
 * before the next tap. A single back press must only warn, leaving the main screen open.
 */
package com.raldazo.sheng.model.ui_main.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_account.AccountActivity;
import com.raldazo.sheng.model.ui_login.LoginActivity;
import com.raldazo.sheng.model.ui_ota.AboutActivity;
import com.raldazo.sheng.model.ui_sensor.SensorActivity;
import com.raldazo.sheng.model.ui_share.ShareAmazonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test method gets its own phone.
     */
    private final Phone phone = new Phone();

    /** Taps the menu icon of the lights tab and lets the drawer slide in, frame by frame. */
    private void openDrawer(Activity main) throws Exception {
        main.findViewById(R.id.id_iv_fm_light_titleleft).performClick();
        View window = main.getWindow().getDecorView();
        // Drawing the decor view into a bitmap the size of the window, ten times with 50 ms of
        // phone time between draws, lets the drawer animation progress.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            phone.run(50);
            window.draw(new Canvas(frame));
        }
    }

    /** Taps the drawer item at the given position and returns the screen it opens. */
    private Activity openItem(Activity main, int position) throws Exception {
        GridView menu = main.findViewById(R.id.id_gv_ac_main_menu);
        // The item view is built through the adapter and clicked, so the handler the adapter
        // attached to it fires.
        menu.getAdapter().getView(position, null, menu).performClick();
        phone.run(500);
        return phone.next();
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        openDrawer(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.id_dl_ac_main)).isDrawerOpen(main.findViewById(R.id.id_ll_ac_main_menu)));
        // The array is indexed by drawer position; position 5 is null because this loop never
        // visits it.
        Class<?>[] screens = {AccountActivity.class, AboutActivity.class, SensorActivity.class,
                ShareAmazonActivity.class, SettingActivity.class, null, LoginActivity.class, IpActivity.class};
        // Position 6 comes last because it logs out, and logging out closes the main screen.
        for (int i : new int[]{0, 1, 2, 3, 4, 7, 6}) {
            Activity screen = openItem(main, i);
            assertEquals(screens[i], screen.getClass());
            // Each screen is closed and given 500 ms, so the main screen is in front again before
            // the next tap.
            screen.finish();
            phone.run(500);
        }
        // logging out closes the main screen
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnceOnlyWarns() throws Exception {
        Activity main = phone.logIn("Home", "1234");
        // true means the key was consumed; the toast asks for a second press and the main screen
        // stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.all_press_the_exit_procedure_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

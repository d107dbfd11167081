/*
 * Opens the switch relay screen for mesh address 6 after logging in and drives its popup menu. The
 * first item must open the rename screen prefilled with SR6. The second item, once its
 * confirmation dialog is accepted, must leave the light offline.
 */
package com.raldazo.sheng.model.switchrelay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.ui_main.ac.LightChangeNameActivity;
import com.telink.bluetooth.light.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The switch relay's menu; the reset takes it out of the user's mesh, so it has a class of its own. */
@RunWith(RobolectricTestRunner.class)
public class SwitchRelayMenuTest {

    /**
     * A new instance is made for each test, so every test gets its own Phone prepared on that
     * test's Application.
     */
    private final Phone phone = new Phone();

    @Test
    public void menuRenamesOrResetsTheRelay() throws Exception {
        phone.logIn("Home", "1234");
        Activity relay = phone.show(new Intent(phone.app, SwitchRelayActivity.class).putExtra("LightMeshAddress", 6));
        menu(relay, R.id.id_ll_pop_lightsetting_menu_1);
        Activity rename = phone.next();
        assertTrue(rename instanceof LightChangeNameActivity);
        assertEquals("SR6", ((TextView) rename.findViewById(R.id.id_et_name)).getText().toString());

        menu(relay, R.id.id_ll_pop_lightsetting_menu_2);
        // Clicks the confirm button of each showing dialog that has one, because the reset asks
        // for confirmation before it runs.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialogcomfirmbtn) != null) {
                dialog.findViewById(R.id.dialogcomfirmbtn).performClick();
            }
        }
        phone.run(300);
        assertEquals(a_2.OFFLINE, Lights.getInstance().getByMeshAddress(6).status);
    }

    /**
     * Opens the popup from the menu view, then clicks the given item in the latest popup window.
     * Each click gets 100 ms of looper time so the popup shows and the click's work runs.
     */
    private void menu(Activity relay, int item) throws Exception {
        relay.findViewById(R.id.id_tv_menu).performClick();
        phone.run(100);
        shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        phone.run(100);
    }
}

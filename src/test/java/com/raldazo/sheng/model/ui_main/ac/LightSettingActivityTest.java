/*
 * Opens the light settings screen for a mesh address, with optional room and index extras. It
 * works the switch, the bars, the title control and the menu, and after letting the phone run it
 * reads the state the Lights singleton holds. The tests also check which bars each light type
 * shows and how the temperature read-out follows the kelvin range saved for the account.
 */
package com.raldazo.sheng.model.ui_main.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Lights;
import com.raldazo.sheng.model.bean.sqldata.SettingData;
import com.sheng.lib.EasySeekBar;
import com.telink.bluetooth.light.g.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings of a light. The tests leave the lights switched on; only the last one changes a
 * light for good: it resets L4, which no other test here uses.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSettingActivityTest {

    /**
     * Each test method gets its own phone.
     */
    private final Phone phone = new Phone();

    @Test
    public void switchAndBrightnessReachTheLight() throws Exception {
        phone.logIn("Home", "1234");
        Activity setting = open(2);
        // The first click turns L2 off; while it is off none of the three bars is shown, so
        // controls() returns an empty string.
        setting.findViewById(R.id.id_sbx_open).performClick();
        phone.run(300);
        assertEquals(a_2.OFF, Lights.getInstance().getByMeshAddress(2).status);
        assertEquals("", controls(setting));

        // The second click switches L2 back on, and the bars can be used again.
        setting.findViewById(R.id.id_sbx_open).performClick();
        phone.run(300);
        assertEquals(a_2.ON, Lights.getInstance().getByMeshAddress(2).status);
        ((EasySeekBar) setting.findViewById(R.id.id_esb_ac_lightsetting_lum)).setProgress(40);
        phone.run(300);
        // Setting the bar to 40 makes the light report brightness 40.
        assertEquals(40, Lights.getInstance().getByMeshAddress(2).brightness);
    }

    @Test
    public void roomScopeSwitchesTheWholeRoom() throws Exception {
        phone.logIn("Home", "1234");
        DeviceCommands.addToGroup(1, 0x8001, 0);
        DeviceCommands.addToGroup(3, 0x8001, 0);
        DeviceCommands.requestRefresh(0xFFFF);
        phone.run(300);
        // Room scope: with the room extras and index 1, the switch acts on room 0x8001. L3 goes
        // off with L1, while L2, which is outside the room, stays on.
        Activity setting = phone.show(new Intent(phone.app, LightSettingActivity.class).putExtra("isInDefaultRoom", false)
                .putExtra("GroupMeshAddress", 0x8001).putExtra("LightMeshAddress", 1).putExtra("index", 1));
        setting.findViewById(R.id.id_sbx_open).performClick();
        phone.run(300);
        assertEquals(a_2.OFF, Lights.getInstance().getByMeshAddress(3).status);
        assertEquals(a_2.ON, Lights.getInstance().getByMeshAddress(2).status);
        setting.findViewById(R.id.id_sbx_open).performClick();
        phone.run(300);
        assertEquals(a_2.ON, Lights.getInstance().getByMeshAddress(3).status);
    }

    @Test
    public void musicInTheDefaultRoomPlaysOnTheLight() throws Exception {
        phone.logIn("Home", "1234");
        // No isInDefaultRoom extra, so the light is taken as being in the default room.
        Activity setting = phone.show(new Intent(phone.app, LightSettingActivity.class)
                .putExtra("LightMeshAddress", 2).putExtra("index", 1));
        setting.findViewById(R.id.id_tv_base_titleright_2).performClick();
        phone.run(100);
        // Every shown appcompat AlertDialog gets its positive button pressed, since the prompt is
        // not picked out by id.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        phone.run(100);
        // The started screen must carry MusicMeshAddress 2; the default of -1 makes a missing
        // extra fail.
        assertEquals(2, shadowOf(phone.app).getNextStartedActivity().getIntExtra("MusicMeshAddress", -1));
    }

    @Test
    public void temperatureReadOutUsesTheSetKelvinRange() throws Exception {
        phone.logIn("Home", "1234");
        // The kelvin range 2700 to 6500 is saved for account "Home" before the screen opens, so
        // the screen reads it on start.
        SettingData range = new SettingData();
        range.setAccountName("Home");
        range.setLowTempProgress(2700);
        range.setHeightTempProgress(6500);
        range.save();
        Activity setting = open(2);
        EasySeekBar temperature = setting.findViewById(R.id.id_esb_ac_lightsetting_temp);
        temperature.setProgress(50);
        temperature.setProgress(100);
        // Progress 100 must read 4200K within the saved range.
        assertEquals("4200K", bubble(setting));
        // 255 is the top of the bar and must read the upper bound, 6500K.
        temperature.setProgress(255);
        assertEquals("6500K", bubble(setting));
    }

    @Test
    public void controlsFollowTheLightType() throws Exception {
        phone.logIn("Home", "1234");
        assertEquals("brightness temperature colour ", controls(open(1))); // type 4
        assertEquals("brightness temperature ", controls(open(2))); // type 2
        assertEquals("brightness colour ", controls(open(3))); // type 3
        assertEquals("brightness ", controls(open(5))); // type 81
    }

    @Test
    public void menuRenamesOrResetsTheLight() throws Exception {
        phone.logIn("Home", "1234");
        Activity setting = open(4);
        // The first menu item opens the rename screen, with the field already filled with the
        // light's current name.
        menu(setting, R.id.id_ll_pop_lightsetting_menu_1);
        Activity rename = phone.next();
        assertTrue(rename instanceof LightChangeNameActivity);
        assertEquals("L4", ((TextView) rename.findViewById(R.id.id_et_name)).getText().toString());

        menu(setting, R.id.id_ll_pop_lightsetting_menu_2);
        // The reset prompt is found as the showing dialog with the first button of the two-button
        // layout, and that button is clicked.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.id_bt_base_dialog_item_2_1) != null) {
                dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).performClick();
            }
        }
        phone.run(300);
        // After the reset, L4 reports OFFLINE.
        assertEquals(a_2.OFFLINE, Lights.getInstance().getByMeshAddress(4).status);
    }

    private Activity open(int address) throws Exception {
        // Only the address is passed, so the light is treated as being in the default room.
        return phone.show(new Intent(phone.app, LightSettingActivity.class).putExtra("LightMeshAddress", address));
    }

    /**
     * Taps the menu icon, then clicks the given item in the newest popup window that Robolectric
     * recorded.
     */
    private void menu(Activity setting, int item) throws Exception {
        setting.findViewById(R.id.id_tv_menu).performClick();
        phone.run(100);
        shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        phone.run(100);
    }

    /**
     * isShown is false when the view or any ancestor is hidden. The result lists the shown bars in
     * a fixed order, each followed by a space, and is "" when none is shown.
     */
    private static String controls(Activity setting) {
        String shown = "";
        shown += setting.findViewById(R.id.id_esb_ac_lightsetting_lum).isShown() ? "brightness " : "";
        shown += setting.findViewById(R.id.id_esb_ac_lightsetting_temp).isShown() ? "temperature " : "";
        shown += setting.findViewById(R.id.id_cpv_ac_lightsetting_color).isShown() ? "colour " : "";
        return shown;
    }

    /** The read-out shown over the screen while a bar is dragged. */
    private static String bubble(Activity setting) {
        // The read-out is the last child added to the content view, and it is cast to TextView.
        ViewGroup content = setting.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
    }
}

package com.raldazo.sheng.model.ui_ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.Lights;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OtaTest {

    private Phone phone;
    private Activity about;
    private Activity ota;
    private Intent otaRequest;

    @Test
    public void aboutUpdatesTheChosenLightAndReconnects() throws Exception {
        openOta("2.1", "Light-RGB-8266-V2.bin");
        assertEquals("2.1", text(about, R.id.id_tv_ac_about_version));

        chooseFile(2, 0);
        tap(ota, R.id.id_tv_base_titleright_2);
        phone.run(7000);
        chooseAndConfirm("L1");
        phone.run(6000);
        assertEquals(result(1, 0), resultShown());
        // the lights are forgotten for the update and found again by the reconnection
        assertEquals(0, Lights.getInstance().size());

        tap(ota, R.id.id_tv_base_titleleft);
        backToAbout();
        phone.run(8000);
        assertEquals(6, Lights.getInstance().size());
    }

    @Test
    public void anUpdateNeedsAFileAndADeviceAndReportsAFailure() throws Exception {
        openOta("1.0", "Broken-SC-8269.bin", "Good-SC-8269.bin");
        chooseFile(0, 0);
        chooseFile(0, 0); // a second tap clears the choice
        tap(ota, R.id.id_tv_base_titleright_2);
        assertEquals(phone.app.getString(R.string.snack_ac_ota_please_choose_a_ota_file), snackbar(ota));

        chooseFile(0, 0);
        tap(ota, R.id.id_tv_base_titleright_2);
        phone.run(7000);
        tap(dialogWith(R.id.id_bt_pop_1), R.id.id_bt_pop_1);
        assertEquals(phone.app.getString(R.string.custom_please_choose_one_device), snackbar(ota));

        // the file is for 8269 modules: an 8266 light is refused, an 8269 one taken (it refuses an empty image)
        choose(0, "L2");
        assertEquals(phone.app.getString(R.string.ac_ota_toast_not_supported_by_firmware), ShadowToast.getTextOfLatestToast());
        choose(1, "L4");
        tap(dialogWith(R.id.id_lv_pop), R.id.id_bt_pop_1);
        phone.run(4000);
        assertEquals(result(0, 1), resultShown());

        // a second update from the same screen counts only its own results
        tap(dialogWith(R.id.id_bt_base_dialog_item_1_1), R.id.id_bt_base_dialog_item_1_1);
        chooseFile(0, 1);
        tap(ota, R.id.id_tv_base_titleright_2);
        phone.run(7000);
        chooseAndConfirm("L1");
        phone.run(6000);
        assertEquals(result(1, 0), resultShown());
    }

    @Test
    public void aDeviceLostBeforeItsUpdateIsTriedFiveTimes() throws Exception {
        openOta("1.0", "Voice-1.bin");
        chooseFile(6, 0);
        tap(ota, R.id.id_tv_base_titleright_2);
        phone.run(7000);
        // another phone takes the voice device out of the mesh after the scan found it
        DeviceCommands.resetDevice(27);
        phone.run(300);
        chooseAndConfirm("V27");
        // each try waits 10 s for the device, then 1 s before the next
        Dialog progress = dialogWith(R.id.id_tv_base_dialog_item_1_2);
        phone.run(50000);
        assertTrue(progress.isShowing());
        phone.run(6000);
        assertFalse(progress.isShowing());
        assertEquals(result(0, 1), resultShown());
    }

    @Test
    public void filesAreGroupedByNameAndCanBeDeleted() throws Exception {
        openOta("1.0", "Bulb-RGBCX-3.bin", "WallSwitch-1.bin", "Pir-2.bin");
        File dir = phone.app.getExternalFilesDir("jzota");
        ExpandableListView list = ota.findViewById(R.id.id_elv_ac_ota_file);
        ExpandableListAdapter files = list.getExpandableListAdapter();
        assertEquals("RGBCX", files.getGroup(3));
        assertEquals(1, files.getChildrenCount(3));
        assertEquals(1, files.getChildrenCount(5)); // Control
        assertEquals(1, files.getChildrenCount(6)); // Sensor

        files.getChildView(5, 0, false, null, list).findViewById(R.id.id_tv_delete).performClick();
        assertEquals(0, files.getChildrenCount(5));
        assertFalse(new File(dir, "WallSwitch-1.bin").exists());

        // leaving without an update does not reconnect
        tap(ota, R.id.id_tv_base_titleleft);
        backToAbout();
        phone.run(1000);
        assertEquals(6, Lights.getInstance().size());
    }

    /** Logs in with firmware files on the phone, then opens About (the app at the given version) and OTA. */
    private void openOta(String version, String... firmware) throws Exception {
        phone = new Phone();
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).versionName = version;
        for (String name : firmware) {
            // an image named "Broken" is empty
            Files.write(new File(phone.app.getExternalFilesDir("jzota"), name).toPath(),
                    name.startsWith("Broken") ? new byte[0] : new byte[]{1, 2, 3, 4});
        }
        Activity main = phone.logIn("Home", "1234");
        GridView menu = main.findViewById(R.id.id_gv_ac_main_menu);
        menu.getAdapter().getView(1, null, menu).performClick();
        about = phone.next();
        tap(about, R.id.id_bt_ac_about_ota);
        otaRequest = shadowOf(phone.app).peekNextStartedActivity();
        ota = phone.next();
    }

    private void chooseFile(int group, int child) throws Exception {
        ExpandableListView list = ota.findViewById(R.id.id_elv_ac_ota_file);
        list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.id_tv_2).performClick();
    }

    /** In the device dialog of the scan, the named device under "Other modules", then OK. */
    private void chooseAndConfirm(String name) throws Exception {
        choose(2, name);
        tap(dialogWith(R.id.id_lv_pop), R.id.id_bt_pop_1);
    }

    /** Taps the named device in a module group (8266, 8269, other) of the scan's device dialog. */
    private void choose(int group, String name) {
        ListView groups = dialogWith(R.id.id_lv_pop).findViewById(R.id.id_lv_pop);
        GridView devices = groups.getAdapter().getView(group, null, groups).findViewById(R.id.id_gv_adapter);
        for (int i = 0; i < devices.getCount(); i++) {
            View device = devices.getAdapter().getView(i, null, devices);
            if (name.equals(text(device, R.id.id_tv_adapter_com))) {
                devices.performItemClick(device, i, i);
            }
        }
    }

    /** Android's part when OTA closes: About comes back to the front and gets its result. */
    private void backToAbout() throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(about);
        instrumentation.callActivityOnStart(about);
        shadowOf(about).receiveResult(otaRequest, shadowOf(ota).getResultCode(), shadowOf(ota).getResultIntent());
        instrumentation.callActivityOnResume(about);
    }

    /** The last dialog shown that holds the view. */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog.findViewById(id) != null ? dialog : found;
        }
        return found;
    }

    private static String resultShown() {
        return text(dialogWith(R.id.id_tv_base_dialog_item_1_2), R.id.id_tv_base_dialog_item_1_2);
    }

    private String result(int succeeded, int failed) {
        return phone.app.getString(R.string.ac_ota_success_pop_success_count) + succeeded + "\n"
                + phone.app.getString(R.string.ac_ota_success_pop_failure_count) + failed;
    }

    private void tap(Object screen, int id) throws Exception {
        find(screen, id).performClick();
        phone.run(300);
    }

    private static String snackbar(Activity activity) {
        return text(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    private static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    /** The view of an activity, a dialog or a view. */
    private static View find(Object screen, int id) {
        return screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
    }
}

package com.raldazo.sheng.model.ui_welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.ui_login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private final Phone phone = new Phone();

    @Test
    public void bluetoothOffIsTurnedOnFromTheDialog() throws Exception {
        BluetoothAdapter.getDefaultAdapter().disable();
        Activity welcome = phone.show(new Intent(Intent.ACTION_MAIN).setClass(phone.app, WelcomeActivity.class));
        phone.run(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(welcome.getString(R.string.dialog_ac_wel_please_turn_on_ble),
                ((TextView) dialog.findViewById(R.id.id_tv_base_dialog_item_2_2)).getText().toString());
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        phone.run(3500);
        assertTrue(phone.next() instanceof LoginActivity);
    }

    @Test
    public void locationMustBeOnBeforeTheLogin() throws Exception {
        Settings.Secure.putInt(phone.app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        Activity welcome = phone.show(new Intent(Intent.ACTION_MAIN).setClass(phone.app, WelcomeActivity.class));
        phone.run(3500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(welcome.getString(R.string.dialog_ac_wel_please_turn_on_gps),
                ((TextView) dialog.findViewById(R.id.id_tv_base_dialog_item_1_2)).getText().toString());
        dialog.findViewById(R.id.id_bt_base_dialog_item_1_1).performClick();
        Intent settings = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // back from the settings with location still off, the dialog asks again
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        phone.run(3500);
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_bt_base_dialog_item_1_1).performClick();
        settings = shadowOf(welcome).getNextStartedActivityForResult().intent;
        Settings.Secure.putInt(phone.app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        phone.run(3500);
        assertTrue(phone.next() instanceof LoginActivity);
    }
}

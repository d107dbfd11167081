/*
 * Runs start-up checks before the login screen: the support check in checkBleSupport, then runtime
 * permissions, then the isBleEnabled check, then the system location setting. initData sizes the
 * icon and starts the chain; each step either moves to the next or shows a dialog, and only when
 * all checks pass does navigateToLoginDelayed open LoginActivity after 3000 ms. Dialogs whose
 * buttons stop the app call finish(), while the Bluetooth and location dialogs swallow the back
 * key so one of their buttons must be used. The location settings screen is opened for result with
 * code 10002, and onActivityResult checks location again, so the GPS dialog comes back until
 * location is on.
 */
package com.raldazo.sheng.model.ui_welcome;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lib.common.util.ActivityUtils;
import lib.common.util.DimensionUtils;
import lib.common.util.permission.PermissionCallback;
import lib.common.util.permission.PermissionHelper;

import com.dalvora.widget.dialog.DialogHelper;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.ui_login.LoginActivity;
import com.telink.a.b_2;

public class WelcomeActivity extends BaseActivity {

    /**
     * Assigned by WelcomeActivity_ViewBinding; initData resizes it, so the binding must have run
     * before initData.
     */
    public ImageView idIvIcon;

    private void navigateToLoginDelayed() {
        // The delay is in milliseconds, so the welcome screen stays up about three seconds after
        // the last check passes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.startActivity(WelcomeActivity.this, LoginActivity.class, 0, true);
            }
        }, 3000);
    }

    private void requestPermissions() {
        PermissionHelper permissionHelper = PermissionHelper.from(this);
        permissionHelper.requestPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
        // The callback is set after the permissions are listed but before request() is called.
        permissionHelper.setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {

                // Checks run in the order Bluetooth, then location; only the first failing check
                // shows its dialog, and each dialog carries the chain on from there.
                if (!isBleEnabled()) {
                    showBleOffDialog();
                } else if (!isLocationEnabled()) {
                    showGpsOffDialog();
                } else {
                    navigateToLoginDelayed();
                }
            }

            @Override
            public void onDenied() {
                // A denial leads to a dialog whose only exits finish the activity.
                showPermissionDeniedDialog();
            }
        });
        permissionHelper.request();
    }


    /**
     * 检查蓝牙
     */
    private boolean isBleEnabled() {
        if (!b_2.e().a()) {
            //未打开蓝牙
            return false;
        }
        return true;
    }

    /**
     * 检查位置服务
     */
    private boolean isLocationEnabled() {
        // LOCATION_MODE is read only on API 23 and above; older versions are treated as enabled
        // without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting counts as location off, which leads callers to show the GPS
                // dialog.
                return false;
            }
            // Any mode other than LOCATION_MODE_OFF, such as battery saving or device only, counts
            // as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else
            return true;
    }

    /**
     * 检查ble支持情况
     */
    private boolean checkBleSupport() {
        // Returns true when this check fails and the error dialog is shown, which tells initData
        // to stop; false lets the caller go on to permissions.
        if (!b_2.e().c(getApplicationContext())) {

            final Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_1, DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION, DimensionUtils.dp2px(WelcomeActivity.this, 200), DimensionUtils.dp2px(WelcomeActivity.this, 180));
            ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_1)).setText(R.string.dialog_ac_wel_error);
            ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_2)).setText(R.string.dialog_ac_wel_ble_devices_do_not_support);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes both the dialog and the activity, the same as the button, since
                    // the app cannot go on from here.
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            dialog.findViewById(R.id.id_bt_base_dialog_item_1_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();

            return true;
        } else {
            return false;
        }
    }

    private void showPermissionDeniedDialog() {
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_1, DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, DimensionUtils.dp2px(WelcomeActivity.this, 180));
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_1)).setText(R.string.dialog_ac_wel_error);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_2)).setText(R.string.dialog_ac_wel_you_must_grant_permission_to_use_the_app);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10002 matches the request started in showGpsOffDialog; the result code is ignored and
        // the location setting is read again instead.
        if (requestCode == 10002) {
            if (!isLocationEnabled()) {
                showGpsOffDialog();
            } else {
                navigateToLoginDelayed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionHelper's static handler.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initBeforeLayout() {
        super.initBeforeLayout();
        AppManager.getInstance().setStatus(9999);
    }

    public void showBleOffDialog() {
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_2, DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, DimensionUtils.dp2px(WelcomeActivity.this, 180));

        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(R.string.dialog_ac_wel_error);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(R.string.dialog_ac_wel_please_turn_on_ble);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed without dismissing, so the user has to pick one of the two
                // buttons.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this call the flow goes straight to the location check without running
                // isBleEnabled again.
                b_2.e().a(getApplicationContext());
                dialog.dismiss();
                if (!isLocationEnabled()) {
                    showGpsOffDialog();
                } else {
                    navigateToLoginDelayed();
                }
            }
        });

        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();

    }


    public void showGpsOffDialog() {
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_1, DialogHelper.DEFAULT_THEME, DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, DimensionUtils.dp2px(WelcomeActivity.this, 180));
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_1)).setText(R.string.dialog_ac_wel_error);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_1_2)).setText(R.string.dialog_ac_wel_please_turn_on_gps);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is swallowed here as well, so the only way on is the settings button.
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_1_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // 10002 is the request code that onActivityResult checks to resume the flow.
                startActivityForResult(intent, 10002);
            }
        });
        dialog.show();
    }


    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        setContentView(R.layout.activity_welcome);

        ImageView idIvWelcomeBg = findViewById(R.id.id_iv_base);
        // Falls back to the bundled drawable when AppManager has no welcome bitmap.
        if (AppManager.getWelcomeBgBitmap() != null) {
            idIvWelcomeBg.setImageBitmap(AppManager.getWelcomeBgBitmap());
        } else {
            idIvWelcomeBg.setImageResource(R.drawable.ic_welcome_bg);
        }

        // set icon width from screen
        ViewGroup.LayoutParams layoutParams = idIvIcon.getLayoutParams();
        // The width is three fifths of the screen and the height 1.6 times that, with integer
        // division first, e.g. a 1082 px screen gives 1082/5 = 216, times 3 = 648 px wide, and
        // (int)(648 × 1.6) = 1036 px high.
        layoutParams.width = DimensionUtils.getScreenWidth(this) / 5 * 3;
        layoutParams.height = (int) (layoutParams.width * 1.6f);
        idIvIcon.setLayoutParams(layoutParams);

        // The icon is set up before this check so the screen is laid out even when the error
        // dialog appears; when the check fails the permission request is skipped.
        if (checkBleSupport()) {
            return;
        }
        requestPermissions();
    }
}

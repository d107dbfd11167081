/*
 * Shows the app version and a fixed last-update text, and opens OtaActivity for a result. When
 * that result carries isAutoConnect set, the activity clears app data and re-applies the mesh
 * config. The DeviceManager listener installed in onStart then drives the loading overlay through
 * each connection stage. Going offline, too many errors or a failed connect each show a failure
 * message. After 1000 ms each of them turns off auto login, opens LoginActivity, finishes
 * MainActivity and closes this screen.
 */
package com.raldazo.sheng.model.ui_ota;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lib.common.util.DimensionUtils;
import lib.common.util.SharedPrefs;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.ui_login.LoginActivity;
import com.raldazo.sheng.model.ui_main.ac.MainActivity;

public class AboutActivity extends BaseActivity {

    public TextView idTvVersion;
    public TextView idTvLastUpdate;
    public Button idBtOta;
    private ComTitleBar titleBar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is handled, and only the isAutoConnect extra decides. Example: OTA
        // returning isAutoConnect=true clears data and starts the reconnect whose progress the
        // listener reports.
        if (data != null && data.getExtras().getBoolean("isAutoConnect")) {
            // 1. 清空缓存
            AppManager.clearData();
            // 2. 模拟登录
            showLoading();
            // The loading overlay shown above stays up until a listener callback updates it.
            DeviceManager.getInstance().applyMeshConfig();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration and the listener are set in onStart, so events that follow the OTA round
        // trip reach this screen.
        DeviceManager.getInstance().registerEvents();
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onOffline() {
                // The 1000 ms delay leaves the failure message visible before the screen navigates
                // away.
                showLoadingMessage(getString(R.string.loading_login_fail));
                // 关闭动画，跳转回登录页面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // AutoLogin in the mesh_data store is set false before LoginActivity
                        // opens; MainActivity and this activity are then finished.
                        SharedPrefs.put("mesh_data", "AutoLogin", false);
                        Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.ac_turn_scale_in_1, R.anim.ac_turn_scale_out_1);
                        AppManager.finishActivitiesByClass(MainActivity.class);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onScanTimeout() {
                // A scan timeout only changes the overlay title, and the overlay stays up.
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onTooManyErrors() {
                // Same fallback to login as onOffline.
                showLoadingMessage(getString(R.string.loading_login_fail));
                // 关闭动画，跳转回登录页面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPrefs.put("mesh_data", "AutoLogin", false);
                        Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.ac_turn_scale_in_1, R.anim.ac_turn_scale_out_1);
                        AppManager.finishActivitiesByClass(MainActivity.class);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onConnectFailed() {
                // Same fallback to login as onOffline.
                showLoadingMessage(getString(R.string.loading_login_fail));
                // 关闭动画，跳转回登录页面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPrefs.put("mesh_data", "AutoLogin", false);
                        Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.ac_turn_scale_in_1, R.anim.ac_turn_scale_out_1);
                        AppManager.finishActivitiesByClass(MainActivity.class);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }
        });
    }

    /**
     * Called from the debounced button click set up in the view binding; onActivityResult does not
     * check request code 1002.
     */
    public void onViewClickedByOta() {
        startActivityForResult(new Intent(AboutActivity.this, OtaActivity.class), 1002);
    }


    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setContentView(R.layout.activity_about);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleCenter(getString(R.string.ac_about_about));
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);

        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);

        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                }
            }
        });

        // The two text boxes share one colour pair, and the OTA button uses its own pair.
        setRoundBackgroundDp(idTvVersion, 1, 8, R.color.ac_about_tv_bg_box_color, R.color.ac_about_tv_bg_inner_color);
        setRoundBackgroundDp(idTvLastUpdate, 1, 8, R.color.ac_about_tv_bg_box_color, R.color.ac_about_tv_bg_inner_color);
        setRoundBackgroundDp(idBtOta, 1, 8, R.color.ac_about_bt_bg_box_color, R.color.ac_about_bt_bg_inner_color);

        // The version name is read at runtime, while the last-update text is a fixed string.
        String version = DimensionUtils.getVersionName(getApplicationContext());
        idTvVersion.setText(version);
        idTvLastUpdate.setText("16:39:53 Oct.19.2021");

    }
}

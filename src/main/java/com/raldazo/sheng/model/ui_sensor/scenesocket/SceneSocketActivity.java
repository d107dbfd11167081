/*
 * Shows one scene socket with a switch that turns it on or off. initData finds the socket by the
 * mesh address in the intent and closes the screen if there is none. It sets the switch silently
 * and only then registers this activity as the listener. Each toggle sends the on or off command,
 * updates the socket's status and icon in memory, and refreshes the name. onStart sets connection
 * callbacks that show loading progress and refresh the name when a light update arrives.
 */
package com.raldazo.sheng.model.ui_sensor.scenesocket;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.SceneSocket;
import com.raldazo.sheng.model.bean.light.SceneSockets;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

public class SceneSocketActivity extends BaseSensorActivity implements CompoundButton.OnCheckedChangeListener {

    public TextView idTvName;
    public TextView idTvMenu;
    public SwitchButtonX idSbxOpen;

    private int meshAddress;
    private SceneSocket socket;
    private ComTitleBar titleBar;

    /**
     * Shows "noName" when no socket was found. It does nothing once the activity is finishing.
     */
    private void refreshName() {
        if (isFinishing()) return;
        idTvName.setText(socket != null ? socket.name : "noName");
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The status is set in memory straight after the command is sent, without waiting for the
        // device to confirm. The icon therefore shows the requested state.
        if (isChecked) {
            //打开开关
            DeviceCommands.turnOn(meshAddress);
            socket.status = com.telink.bluetooth.light.g.a_2.ON;
            socket.updateIcon();
        } else {
            //关闭开关
            DeviceCommands.turnOff(meshAddress);
            socket.status = com.telink.bluetooth.light.g.a_2.OFF;
            socket.updateIcon();
        }
        refreshName();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (idTvName != null && socket != null) {
            idTvName.setText(socket.name);
        }
        // Set again on every onStart. Offline and too many errors both show the login-failure
        // message.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onConnecting() {
                // This is the only state that opens the loading overlay. The other states only
                // change its text.
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onLightUpdated() {
                // refreshName changes a view, so it is run on the UI thread. It is skipped when
                // the activity is already finishing.
                if (isFinishing()) return;
                runOnUiThread(() -> {
                    refreshName();
                });
            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    public void onViewClickedByMenu() {
        super.showLightSettingPopup(idTvMenu);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setContentView(R.layout.activity_sensor_first_page_scene_socket);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(viewId -> {
            switch (viewId.getId()) {
                case R.id.id_tv_base_titleleft:
                    finish();
                    break;

                default:
                    break;
            }
        });

        // Defaults to -1 when the "SceneSocketMeshAddress" extra is missing.
        meshAddress = getIntent().getIntExtra("SceneSocketMeshAddress", -1);
        socket = SceneSockets.getInstance().getByMeshAddress(meshAddress);
        if (socket == null) {
            finish();
            return;
        }
        // Copies the address and the mode into the fields that BaseSensorActivity provides.
        sensorMeshAddress = meshAddress;
        sensorType = socket.mode;

        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);

        // Sets the starting state without firing an event, and registers the listener only
        // afterwards. Opening the page therefore sends no on or off command.
        idSbxOpen.setCheckedNoEvent(socket.status == com.telink.bluetooth.light.g.a_2.ON);
        idSbxOpen.setOnCheckedChangeListener(this);
        refreshName();
    }

    /**
     * Retry from the error dialog does nothing on this page.
     */
    @Override
    protected void onErrorDialogRetry() {

    }
}

/*
 * Controls a single curtain. Five image buttons send open, close, left, right and pause commands
 * to the curtain's mesh address, and the last one pressed is shown as selected. initData looks up
 * the curtain from the intent's address and closes the screen if it is not found. It then copies
 * the address and mode into the inherited sensor fields and registers the five buttons in
 * controlViews. Each click handler first calls clearControlSelection, so only one control is
 * highlighted at a time. onStart refreshes the name and drives the loading overlay from connection
 * events.
 */
package com.raldazo.sheng.model.ui_sensor.curtain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.Curtain;
import com.raldazo.sheng.model.bean.light.Curtains;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.ArrayList;
import java.util.List;

public class CurtainSettingActivity extends BaseSensorActivity {


    public TextView idTvName;
    public TextView idTvMenu;
    public ImageView idIvOpen;
    public ImageView idIvClose;
    public ImageView idIvLeft;
    public ImageView idIvRight;
    public ImageView idIvPause;


    /**
     * Filled with the five control buttons in initData. It is created at declaration, so
     * clearControlSelection can run even before then.
     */
    private List<View> controlViews = new ArrayList<>();
    private Curtain curtain;
    private int curtainMeshAddress;

    private ComTitleBar titleBar;


    @Override
    protected void onStart() {
        super.onStart();
        // Skipped when the views are unbound or no curtain was found.
        if (idTvName != null && curtain != null) {
            idTvName.setText(curtain.name);
        }
        // Each connection state is mapped to a loading-overlay message; the light, sensor and
        // connect-failed callbacks do nothing.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onConnectFailed() {

            }
        });
    }

    /**
     * Each control handler follows the same order: clear all highlights, highlight the pressed
     * button, then send the command. The highlight reflects the last button pressed, not a
     * reported curtain state.
     */
    public void onViewClickedByClose() {
        clearControlSelection();
        idIvClose.setSelected(true);
        DeviceCommands.closeCurtain(curtainMeshAddress);
    }

    public void onViewClickedByLeft() {
        clearControlSelection();
        idIvLeft.setSelected(true);
        DeviceCommands.turnCurtainLeft(curtainMeshAddress);
    }

    public void onViewClickedByMenu() {
        // Opens the settings popup anchored on the menu label.
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedByOpen() {
        clearControlSelection();
        idIvOpen.setSelected(true);
        DeviceCommands.openCurtain(curtainMeshAddress);
    }

    public void onViewClickedByPause() {
        clearControlSelection();
        idIvPause.setSelected(true);
        DeviceCommands.pauseCurtain(curtainMeshAddress);
    }

    public void onViewClickedByRight() {
        clearControlSelection();
        idIvRight.setSelected(true);
        DeviceCommands.turnCurtainRight(curtainMeshAddress);
    }

    public void clearControlSelection() {
        if (controlViews == null) return;
        for (View v : controlViews) {
            v.setSelected(false);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_first_page_curtain);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_tv_base_titleleft:
                        // The back arrow finishes the screen directly, with no confirmation
                        // dialog.
                        finish();
                        break;
                }
            }
        });


        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);


        // These five are the only views clearControlSelection resets.
        controlViews.add(idIvOpen);
        controlViews.add(idIvClose);
        controlViews.add(idIvLeft);
        controlViews.add(idIvPause);
        controlViews.add(idIvRight);

        // The address is -1 when the extra is absent; an unknown address closes the screen here.
        curtainMeshAddress = getIntent().getIntExtra("CurtainMeshAddress", -1);
        curtain = Curtains.getInstance().getByMeshAddress(curtainMeshAddress);
        if (curtain == null) {
            finish();
            return;
        }
        // Inherited fields, set only when the curtain exists, with its mode used as the sensor
        // type.
        sensorMeshAddress = curtainMeshAddress;
        sensorType = curtain.mode;
        idTvName.setText(curtain.name);


    }

    @Override
    protected void onErrorDialogRetry() {

    }

}

/*
 * Shows the detail page of one repeater. initData finds the repeater in the Repeaters registry by
 * the mesh address passed in the intent, closes the screen if there is none, and fills in its
 * name. For any mode other than 0x2E it opens a loading overlay, sends data requests after a short
 * delay and later marks the load as done. onStart sets connection callbacks that turn link
 * progress into loading text, and a device-state callback that writes the reported device time
 * into idTvShow. initData uses idTvName and idTvMenu directly, so they must already be bound when
 * it runs.
 */
package com.raldazo.sheng.model.ui_sensor.repeater;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.DeviceStateListener;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.Repeater;
import com.raldazo.sheng.model.bean.light.Repeaters;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class RepeaterActivity extends BaseSensorActivity {

    /**
     * Filled in by RepeaterActivity_ViewBinding. idTvShow shows the time the device reports.
     */
    public TextView idTvName;
    public TextView idTvMenu;
    public TextView idTvShow;

    /**
     * Read from the "RepeaterMeshAddress" extra, and -1 when that extra is absent.
     */
    private int meshAddress;
    /**
     * Set in initData. It stays null when the activity finished early, which is why onStart checks
     * it.
     */
    private Repeater repeater;
    private ComTitleBar titleBar;

    @Override
    protected void onStart() {
        super.onStart();

        // Shows the name again each time the page comes back into view. The null checks cover a
        // start after initData has finished the activity.
        if (idTvName != null && repeater != null) {
            idTvName.setText(repeater.name);
        }

        // Set again on every onStart. Connection progress becomes loading hints, and both offline
        // and too many errors show the login-failure message.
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
                // This is the only connection state that opens the loading overlay. The other
                // states only change its text.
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

            }

            @Override
            public void onScanTimeout() {
                // When the scan times out, the page shows the data-loaded title.
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }
        });
        // Only onTimeSync does anything on this page. All other device events are ignored.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onSceneId(int light_id) {
            }

            @Override
            public void onTimeSync(Calendar calendar) {
                // The view is changed on the UI thread. A null calendar leaves the previous text
                // in place.
                runOnUiThread(() -> {
                    if (calendar == null) return;
                    // The pattern puts two spaces between the date and the hour:minute part.
                    String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm").format(calendar.getTime());
                    idTvShow.setText(time);
                });
            }

            @Override
            public void onSocketState(int Light_id, int state, int left_time, int scene_id) {

            }

            @Override
            public void onSocketTiming(int lightId, int state, int hour, int minute, int second) {

            }

            @Override
            public void onDynamicScene(int light_id, int scene_id, int speed, List<DynamicScene.ColorBean> colors) {

            }

            @Override
            public void onCurtainState(int Light_id, int state, boolean valid, int left_time, int scene_id, int srcPosition) {

            }

            @Override
            public void onGroupScene(int mode, List<Integer> scenes, int index) {

            }

            @Override
            public void onRemoved(int mesh) {

            }

            @Override
            public void onScheduleChanged(int mesh, int lightId, int sceneId, int repeat) {

            }

        });
    }

    /**
     * Called by the debounced click on idTvMenu, which the binding sets up. The base-class popup
     * is anchored to that view.
     */
    public void onViewClickedByMenu() {
        super.showLightSettingPopup(idTvMenu);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setContentView(R.layout.activity_sensor_first_page_repeater);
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

        meshAddress = getIntent().getIntExtra("RepeaterMeshAddress", -1);
        repeater = Repeaters.getInstance().getByMeshAddress(meshAddress);
        if (repeater == null) {
            finish();
            return;
        }
        // Copies the address and the mode into the fields that BaseSensorActivity provides.
        sensorMeshAddress = meshAddress;
        sensorType = repeater.mode;

        // Hides the switch that the layout contains.
        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);

        idTvName.setText(repeater.name);
        // Mode 0x2E hides the time text and sends no data request.
        if (repeater.mode == 0x2E){
            idTvShow.setVisibility(View.GONE);
        }else {
            showLoading();
            showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
            // The requests go out 500 ms after initData. The success title appears 2000 ms after
            // that, at 2500 ms in total, whether or not the device has replied. The time itself
            // arrives through onTimeSync.
            handler.postDelayed(() -> {
                // Three identical requests are sent one after another.
                DeviceCommands.requestData(meshAddress);
                DeviceCommands.requestData(meshAddress);
                DeviceCommands.requestData(meshAddress);
                handler.postDelayed(() -> {
                    showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success));
                }, 2000);
            }, 500);
        }
    }

    /**
     * Retry from the error dialog does nothing on this page.
     */
    @Override
    protected void onErrorDialogRetry() {

    }
}

/*
 * Shows live readings from one detector device on three meter dials. initData finds the detector
 * by the mesh address passed in the intent and finishes if none matches. Otherwise it polls that
 * address every five seconds. onStart turns connection events into loading-dialog texts and routes
 * sensor reports for this address to the meters. onDestroy stops the poll and clears the sensor
 * callback. The name and menu TextViews are assigned from outside by the view binding class.
 */
package com.raldazo.sheng.model.ui_sensor.detector;

import android.os.Bundle;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.DeviceStateListener;
import com.raldazo.sheng.model.bean.light.Detector;
import com.raldazo.sheng.model.bean.light.Detectors;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.concurrent.TimeUnit;

public class DetectorActivity extends BaseSensorActivity {
    @Override
    protected void onErrorDialogRetry() {

    }

    /**
     * Public so the binding class can assign it; a click on it calls onViewClickedByMenu.
     */
    public TextView idTvMenu;
    /**
     * 当前设备的名字
     */
    public TextView idTvName;

    private Detector detector;
    /**
     * Stays -1 when the intent has no address extra. It is both the target of each poll request
     * and the filter for incoming sensor reports.
     */
    private int meshAddress;
    private ComTitleBar titleBar;
    private MeterView meterView1;
    private MeterView meterView2;
    /**
     * Handle of the five-second poll, received in onSubscribe.
     */
    private Disposable disposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 找不到设备时 initData 提前结束，没有订阅
        if (disposable != null) {
            disposable.dispose();
        }
        // Drops the lambda registered in onStart, so the listener singleton stops posting meter
        // updates for this destroyed activity.
        DeviceStateListener.getInstance().setSensorCallback(null);
    }

    private MeterView meterView3;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart still runs after initData has called finish() for an unknown device, so detector
        // may be null here. When it is set, the name is re-applied each time the screen becomes
        // visible.
        if (idTvName != null && detector != null) {
            idTvName.setText(detector.name);
        }
        // Only the connection states that matter to the loading dialog are handled.
        // onConnectFailed, onLightUpdated and onSensorUpdated are left empty.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onConnectFailed() {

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
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }
        });
        // The callback may arrive off the UI thread, so the meter updates are posted to it. The
        // three meters are assigned together in initData, so checking meterView3 covers all of
        // them. They stay null when the device was not found. Each report carries one reading;
        // its type 0, 1 or 2 picks meterView3, meterView1 or meterView2.
        DeviceStateListener.getInstance().setSensorCallback((addr, type, value) -> {
            runOnUiThread(() -> {
                if (meterView3 != null && addr == meshAddress) {
                    (type == 0 ? meterView3 : type == 1 ? meterView1 : meterView2).setRealValue(value);
                }
            });
        });
    }

    /**
     * 设置
     */
    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_first_page_detector);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        // Only the left title item, the back arrow, reacts; it closes the screen.
        titleBar.setOnTitleItemListener(v -> {
            if (v.getId() == R.id.id_tv_base_titleleft) {
                finish();
            }
        });
        meshAddress = getIntent().getIntExtra("DetectorMeshAddress", -1);
        detector = Detectors.getInstance().getByMeshAddress(meshAddress);
        // Returning before the meter lookup leaves all three meters null, which the sensor
        // callback in onStart relies on.
        if (detector == null) {
            finish();
            return;
        }
        // Hands the address and the detector's mode to fields of the base class.
        sensorMeshAddress = meshAddress;
        sensorType = detector.mode;
        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        idTvName.setText(detector.name);

        meterView3 = findViewById(R.id.dashboard_view_3);
        meterView1 = findViewById(R.id.dashboard_view_1);
        meterView2 = findViewById(R.id.dashboard_view_2);
        // interval emits its first tick at once and then one every five seconds. The first request
        // therefore goes out immediately. observeOn moves each send onto the main thread, and the
        // stream never completes by itself.
        Observable.interval(0L, 5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Replies do not come back here; they arrive through the sensor callback
                        // set in onStart.
                        DeviceCommands.requestSensorData(meshAddress);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}

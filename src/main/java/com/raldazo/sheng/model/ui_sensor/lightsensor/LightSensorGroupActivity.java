/*
 * Lets the user calibrate a light sensor against one group of lights. The first box mirrors the
 * sensor's live lux through the connection listener set in onStart. Touching the second box runs a
 * group brightness test. Saving turns the typed reading and the desired level into a target lux
 * and sends it to the sensor. initData loads the sensor from the addresses in the
 * "SensorChoiceInfo" bundle and closes the screen when none matches. The test, the seek bar and
 * the save all share the sensor object's user fields, and a save sends nothing while
 * userCurrentLux is still zero.
 */
package com.raldazo.sheng.model.ui_sensor.lightsensor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.LightSensor;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;
import com.sheng.lib.EasySeekBar;

/**
 * 灯光传感器 分组设置
 * 1.第一个框的值随动态灯光而自动改变
 * 2.点击第二个框开始测量，测量时分组亮度设为100
 * 3.第三个框输入期望的亮度级别，保存后发送给传感器
 */
public class LightSensorGroupActivity extends BaseSensorActivity implements EasySeekBar.OnSeekBarProgressListener {

    /**
     * Public so the binding class can assign them; they stay null until binding and again after
     * unbind.
     */
    public EditText idEtName;
    public TextView idTvResult;
    public EditText idEtReadFromLightScene;    //随动态灯光改变
    public EditText idEtReadFromActual;        //在实际中通过点击第2个edittext通知灯去测量当期亮度
    public EditText idEtDesireLevel;           //期望达到的亮度级别
    public EasySeekBar idEsbLum;
    public Button idBtSave;
    //灯光传感器的mesh地址
    private int lightSensorAddress;
    //分组的mesh地址
    private int groupAddress;
    /**
     * Shared sensor object from LightSensors; its userLum, userCurrentLux, userLux and userLevel
     * fields carry values between the test, the seek bar and the save.
     */
    private LightSensor lightSensor;
    /**
     * Brightness percentage last applied to the group; initData clamps it to 1..100 and it is
     * mirrored into lightSensor.userLum.
     */
    private int lumProgress;

    //分组的名字 【用于显示】
    private String groupName;

    private ComTitleBar titleBar;

    /**
     * Touch handler for the second box, wired by the binding class. Only ACTION_DOWN starts a
     * test. It always returns false, so the EditText still handles the touch itself and can take
     * focus.
     */
    public boolean onViewTouchByEdit(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //1.如果此时正在测量便直接返回
            if (isReading) {
                // A test is already running, so this touch only reaches the EditText.
                return false;
            }
            //1.开始测量时间
            isReading = true;
            //2.开始测量
            showLoading();
            // Starts the brightness test on the group; the two numeric arguments are passed as
            // they stand.
            DeviceCommands.startGroupLumTest(groupAddress, 100, 200);
            //3.开始测量时,亮度级别设置为100
            idEsbLum.setProgress(100);
            // Keeps the field, the seek bar and userLum at 100, so a save right after the test
            // sends 100 as the brightness.
            lumProgress = 100;
            lightSensor.userLum = lumProgress;
            // After 4000 ms the lux the sensor object holds at that moment is recorded as the
            // starting lux for the save.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //4.测量完毕后记录该灯当前的lux
                    lightSensor.userCurrentLux = lightSensor.lux;
                    cancelLoading();
                    // A further 600 ms passes before the box is focused and isReading is cleared,
                    // so a new test cannot start until about 4.6 s after the touch.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //6. 允许重新点击
                            focusAndShowKeyboard(idEtReadFromActual);
                            isReading = false;
                        }
                    }, 600);
                }
            }, 4000);

        }
        return false;
    }

    /**
     * Set on touch and cleared only by the delayed callback above; it turns away repeated touches
     * during a test.
     */
    boolean isReading = false;

    /**
     * 点击保存按钮
     */
    public void onViewClickedBySave() {
        saveLightSensorSetting();
    }

    @Override
    protected void onErrorDialogRetry() {
        // Retry from the error dialog runs the same save with whatever the boxes hold now.
        saveLightSensorSetting();
    }

    /*保存点击事件*/
    private void saveLightSensorSetting() {

        String strReadFromActual = idEtReadFromActual.getText().toString().trim();
        String strDesireLevel = idEtDesireLevel.getText().toString().trim();
        // Both the actual reading and the desired level must be filled in before anything is sent.
        if (TextUtils.isEmpty(strDesireLevel) || TextUtils.isEmpty(strReadFromActual)) {
            showSnackbarById(R.string.snack_ac_lightsensor_setting_please_input_you_setting);
        } else {
            //1.为后面的自动回传做一个接受的zhi
            lightSensor.userLux = Integer.parseInt(strReadFromActual);
            lightSensor.userLevel = Integer.parseInt(strDesireLevel);
            // A typed reading of zero is rejected here, which also keeps the division below from
            // dividing by zero.
            if (lightSensor.userLux == 0) {
                showSnackbarById(R.string.snack_ac_lightsensor_setting_please_input_you_setting);
                return;
            }
            //如果没有进行测量就按保存，直接返回
            if (lightSensor.userCurrentLux == 0) {
                // Returns without any message when no test has set userCurrentLux.
                return;
            }

            //2.发送命令
            double tempLux = lightSensor.userLevel * 1.0 / (lightSensor.userLux);
            double startLux = lightSensor.userCurrentLux;
            double lux = startLux * tempLux;
            // The cast truncates, so 225.9 would be sent as 225; the starting lux and the stored
            // brightness are sent along with it.
            DeviceCommands.setLightSensorLux(lightSensorAddress, (int) lux, lightSensor.userCurrentLux, lightSensor.userLum);
            showLoading();
            showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
            //2.延时1秒显示结果后关闭
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }, 1000);
        }
    }

    /**
     * Static, so every instance of this screen shares the 200 ms throttle window for the life of
     * the process.
     */
    private static long lastSendTime = 0L;
    private static long currentTime = 0L;

    @Override
    protected void onStart() {
        super.onStart();
        //监听连接状态与传感器数据更新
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
            public void onConnectFailed() {
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onSensorUpdated() {
                // The text change is posted to the UI thread, and the first box shows
                // lightSensor.lux as it is when the post runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (lightSensor != null) {
                            idEtReadFromLightScene.setText(lightSensor.lux + "");
                        }

                    }
                });

            }

            @Override
            public void onLightUpdated() {
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }
        });
    }


    @SuppressWarnings("all")
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Lays out the screen and title bar first; the bound views are used right after this.
        setContentView(R.layout.activity_sensor_second_page_lightsensor);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.id_tv_base_titleleft:
                        // The back arrow opens the error back dialog instead of closing the screen
                        // directly.
                        showErrorBackDialog();
                        break;
                }
            }
        });
        //隐藏中间线
        makeInvisible(R.id.id_v_bottom_line);

        enableFocusOnTouch(idEtName);
        idEtName.setEnabled(false);

        setRoundBackground(idEtReadFromLightScene, 0, R.color.ac_all_et_bg_box_color, R.color.ac_all_et_bg_inner_color);

        setRoundBackground(idEtReadFromActual, 0, R.color.ac_all_et_bg_box_color, R.color.ac_all_et_bg_inner_color);

        setRoundBackground(idEtDesireLevel, 0, R.color.ac_all_et_bg_box_color, R.color.ac_all_et_bg_inner_color);

        // Posted so it runs once the seek bar is ready. It is queued before the post below, so the
        // stored brightness replaces this 50.
        idEsbLum.post(new Runnable() {
            @Override
            public void run() {
                idEsbLum.setProgress(50);
            }
        });

        //1.获取信息
        Bundle bundleReceive = getIntent().getBundleExtra("SensorChoiceInfo");
        // Without the bundle both addresses stay 0 and groupName stays null.
        if (bundleReceive != null) {
            lightSensorAddress = bundleReceive.getInt("LightSensorMeshAddress");
            groupAddress = bundleReceive.getInt("GroupMeshAddress");
            groupName = bundleReceive.getString("GroupName");
        }
        lightSensor = LightSensors.getInstance().getByMeshAddress(lightSensorAddress);
        // Closes the screen when no sensor has that address; nothing below runs.
        if (lightSensor == null) {
            finish();
            return;
        }
        //3.显示
        idEtName.setText(groupName);
        idEtName.setSelection(groupName.length());
        idTvResult.setText(getText(R.string.ac_lightsensor_desire_lux) + " : " + lightSensor.setLux);

        // Clamps the stored brightness into 1..100: 0 or a negative value becomes 1, and 150
        // becomes 100.
        if (lightSensor.userLum <= 0) {
            lightSensor.userLum = 1;
        } else if (lightSensor.userLum >= 100) {
            lightSensor.userLum = 100;
        }

        lumProgress = lightSensor.userLum;
        idEsbLum.post(new Runnable() {
            @Override
            public void run() {
                idEsbLum.setProgress(lumProgress);
            }
        });

        idEsbLum.setSeekBarProgressListener(this);

    }

    @Override
    public void onStartTrackingTouch(EasySeekBar easySeekBar, float progress) {
    }


    @Override
    public void onProgressChanged(EasySeekBar easySeekBar, float progress) {
        // Sends the group brightness while dragging, at most once per 200 ms. For example, events
        // at 0, 150 and 250 ms send only at 0 and 250.
        if (easySeekBar == idEsbLum) {
            currentTime = System.currentTimeMillis();
            //拖动时最多每200毫秒发送一次
            if ((currentTime - lastSendTime) > 200) {
                lastSendTime = currentTime;
                DeviceCommands.setGroupLum(groupAddress, (int) progress);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(EasySeekBar easySeekBar, float progress) {
        // On release the final value is always sent, even if the last drag event was throttled. It
        // is also stored in userLum for the save.
        if (easySeekBar == idEsbLum) {
            lumProgress = (int) progress;
            lightSensor.userLum = lumProgress;
            DeviceCommands.setGroupLum(groupAddress, lumProgress);
        }
    }
}

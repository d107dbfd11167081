/*
 * Shows and edits one light of a group. initData reads the group and light mesh addresses from the
 * launching intent, looks up both, copies the light's brightness, temperature and color into
 * fields, and draws the view before attaching listeners. The slider, color ring and switch
 * callbacks update those fields and send commands either to the whole group or to the single
 * light, as the AllControl extra decides. refreshView picks the visible controls from the light's
 * status and mode. The back button returns the final values to the caller as result 1003 and
 * closes the screen.
 */
package com.raldazo.sheng.model.ui_scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvora.widget.s_colorpicker.ColorPickerView;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Light;
import com.sheng.lib.EasySeekBar;
import com.telink.bluetooth.light.g.a_2;

/**
 * 灯设置-点击灯进来的耶面
 */
public class SceneAddAfterSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, EasySeekBar.OnSeekBarProgressListener, ColorPickerView.OnColorListener {

    /**
     * These public view fields are filled by the generated binding class in this package, so they
     * must stay reachable from it and keep their names.
     */
    public EasySeekBar idEsbLum;
    public EasySeekBar idEsbTemp;
    public ColorPickerView idCpColorView;
    public TextView idTvName;
    public SwitchButtonX idSbxOpen;
    private Group group;
    private Light light;
    private ComTitleBar mComTitleBar;
    /**
     * Both addresses come from intent extras and are -1 when an extra is missing; allControl
     * decides which of the two every command goes to.
     */
    private int groupMeshAddress, lightMeshAddress;
    /**
     * Working copies of the light's values, seeded in initData, changed by the controls and handed
     * back to the caller on back; slider values are truncated to int.
     */
    private int brightness, temperature, color;
    private boolean allControl;
    /**
     * 拖动时发送命令的间隔控制（最多每200毫秒一次）
     */
    private static long lastSendTime = 0L, currentTime = 0L;

    @Override
    public void onStartTrackingTouch(EasySeekBar bar, float value) {
        // nothing to do

    }

    @Override
    public void onProgressChanged(EasySeekBar bar, float value) {
        // The field is always updated, but a command goes out only when more than 200 ms have
        // passed since the last send: with lastSendTime 1000, a move at 1150 (150 ms) is only
        // stored, a move at 1201 (201 ms) is sent, and exactly 200 ms is skipped.
        if (bar == idEsbLum) {
            brightness = (int) value;
            currentTime = System.currentTimeMillis();
            if ((currentTime - lastSendTime) > 200) {
                lastSendTime = currentTime;
                if (allControl) {
                    DeviceCommands.setBrightness(groupMeshAddress, brightness);
                } else {
                    DeviceCommands.setBrightness(lightMeshAddress, brightness);
                }
            }
        } else if (bar == idEsbTemp) {
            temperature = (int) value;
            // Setting a temperature zeroes color, so after a temperature drag the color handed
            // back to the caller is 0.
            color = 0;
            currentTime = System.currentTimeMillis();
            if ((currentTime - lastSendTime) > 200) {
                lastSendTime = currentTime;
                if (allControl) {
                    DeviceCommands.setColorTemperature(groupMeshAddress, temperature);
                } else {
                    DeviceCommands.setColorTemperature(lightMeshAddress, temperature);
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(EasySeekBar bar, float value) {
        // Sent without the 200 ms check, so the value where the drag ended reaches the light even
        // when the last progress event was skipped; lastSendTime is left unchanged.
        if (bar == idEsbLum) {
            brightness = (int) value;
            if (allControl) {
                DeviceCommands.setBrightness(groupMeshAddress, brightness);
            } else {
                DeviceCommands.setBrightness(lightMeshAddress, brightness);
            }
        } else if (bar == idEsbTemp) {
            temperature = (int) value;
            if (allControl) {
                DeviceCommands.setColorTemperature(groupMeshAddress, temperature);
            } else {
                DeviceCommands.setColorTemperature(lightMeshAddress, temperature);
            }
        }
    }

    @Override
    public void onColorChanged(int color) {
        this.color = color;
        // Mirror of the temperature slider: picking a color zeroes temperature in the values
        // returned to the caller. The send is throttled by the same shared timer.
        temperature = 0;
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastSendTime) > 200) {
            lastSendTime = currentTime;
            if (allControl) {
                DeviceCommands.setColor(groupMeshAddress, color);
            } else {
                DeviceCommands.setColor(lightMeshAddress, color);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The command goes to the group or to the single light, but the ON or OFF status is
        // written only to this light object, whose icon is then updated; refreshView then shows or
        // hides the controls to match.
        if (isChecked) {
            if (allControl) {
                DeviceCommands.turnOn(groupMeshAddress);
            } else {
                DeviceCommands.turnOn(lightMeshAddress);
            }
            light.status = a_2.ON;
            light.updateIcon();
        } else {
            if (allControl) {
                DeviceCommands.turnOff(groupMeshAddress);
            } else {
                DeviceCommands.turnOff(lightMeshAddress);
            }
            light.status = a_2.OFF;
            light.updateIcon();
        }
        refreshView();
    }


    private void refreshView() {
        //名称
        String name = light != null ? group.getLightBymesh(lightMeshAddress).name : "noName";
        idTvName.setText(name);
        //开关
        if (light != null) {
            // Only ON checks the switch; OFF, OFFLINE and any other status leave it unchecked.
            if (light.status.getValue() == a_2.ON.getValue()) {
                idSbxOpen.setCheckedNoEvent(true);
            } else {
                idSbxOpen.setCheckedNoEvent(false);
            }
        }
        //灯选中出现的区域
        if (light != null && light.status.getValue() != a_2.OFF.getValue() && light.status.getValue() != a_2.OFFLINE.getValue()) {
            // mode % 4 picks the control set: mode 5 gives 1, brightness only; 6 gives 2,
            // brightness and temperature; 7 gives 3, brightness and color ring; 4 gives 0, all
            // three. A negative mode such as -1 leaves a negative remainder and falls to default,
            // all controls.
            switch (light.mode % 4) {
                case 1://white
                    showLumOnly();
                    break;
                case 2://white
                    showLumAndTemp();
                    break;
                case 3://rgb
                    showLumAndColor();
                    break;
                case 0://rgb&white
                default:
                    showAllControls();
                    break;
            }
        } else {
            idEsbLum.setVisibility(View.INVISIBLE);
            idEsbTemp.setVisibility(View.INVISIBLE);
            idCpColorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each show method sets all three visibilities, then loads the stored brightness, and
     * temperature where that slider is shown, into the sliders.
     */
    private void showLumOnly() {
        idEsbLum.setVisibility(View.VISIBLE);
        idEsbTemp.setVisibility(View.INVISIBLE);
        idCpColorView.setVisibility(View.INVISIBLE);
        idEsbLum.setProgress(brightness);
    }

    private void showLumAndTemp() {
        idEsbLum.setVisibility(View.VISIBLE);
        idEsbTemp.setVisibility(View.VISIBLE);
        idCpColorView.setVisibility(View.INVISIBLE);
        idEsbLum.setProgress(brightness);
        idEsbTemp.setProgress(temperature);
    }

    private void showLumAndColor() {
        idEsbLum.setVisibility(View.VISIBLE);
        idEsbTemp.setVisibility(View.INVISIBLE);
        idCpColorView.setVisibility(View.VISIBLE);
        idEsbLum.setProgress(brightness);
    }

    private void showAllControls() {
        idEsbLum.setVisibility(View.VISIBLE);
        idEsbTemp.setVisibility(View.VISIBLE);
        idCpColorView.setVisibility(View.VISIBLE);
        idEsbLum.setProgress(brightness);
        idEsbTemp.setProgress(temperature);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every resume so that the switch and controls follow any change to the light's
        // status made while the screen was away.
        refreshView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registers a connection listener on the DeviceManager singleton each time the screen
        // starts; the loading hints follow connection and login progress, and light updates redraw
        // the controls.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onConnectFailed() {
                // A failed connection redraws from the stored light state and shows no message.
                refreshView();
            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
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
            public void onLightUpdated() {
                // runOnUiThread runs refreshView on the UI thread, whichever thread delivers this
                // callback, because refreshView changes views.
                runOnUiThread(() -> refreshView());
            }

            @Override
            public void onSensorUpdated() {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_light_setting);//加载布局文件
        setStatusBarBackground(R.color.transparent);//将状态栏设置为透明
        showTitleBar();//显示titlebar
        mComTitleBar = getTitleBar();
        mComTitleBar.setTitleLeftResource(R.drawable.ic_back_white);//titlebar左边的图标
        mComTitleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);//titlebar上面的字体颜色
        mComTitleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_tv_base_titleleft://返回上一个界面
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("LightChangeAddress", lightMeshAddress);
                        // An OFF light is reported with brightness 0 whatever the slider held,
                        // while OFFLINE still reports the stored brightness; the caller must read
                        // result code 1003 and these "LightChange" bundle keys.
                        bundle.putInt("LightChangeLum", light.status == a_2.OFF ? 0 : brightness);
                        bundle.putInt("LightChangeTemp", temperature);
                        bundle.putInt("LightChangeColor", color);
                        bundle.putBoolean("AllControl", allControl);
                        intent.putExtra("LightChange", bundle);
                        setResult(1003, intent);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        makeInvisible(R.id.id_tv_menu);//隐藏titlebar右端图标
        // Missing extras default to address -1 and allControl false, so a launch without them
        // looks up group -1 and closes if nothing is found.
        groupMeshAddress = getIntent().getIntExtra("GroupMeshAddress", -1);
        lightMeshAddress = getIntent().getIntExtra("LightMeshAddress", -1);
        allControl = getIntent().getBooleanExtra("AllControl", false);
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        // Finishing and returning here skips the listener setup, so no command can be sent for a
        // group or light that was not found.
        if (group == null) {
            finish();
            return;
        }
        light = group.getLightBymesh(lightMeshAddress);
        if (light == null) {
            finish();
            return;
        }
        //数据
        brightness = light.brightness;
        temperature = light.temperature;
        color = light.color;
        refreshView();
        // Listeners are attached only after the first refreshView has set the slider progress, so
        // that initial fill happens before this class listens to the controls.
        idEsbLum.setSeekBarProgressListener(this);
        idEsbTemp.setSeekBarProgressListener(this);
        idCpColorView.setOnColorListener(this);//设置点击颜色圆环
        idSbxOpen.setOnCheckedChangeListener(this);
    }
}

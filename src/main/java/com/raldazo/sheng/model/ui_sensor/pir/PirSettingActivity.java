package com.raldazo.sheng.model.ui_sensor.pir;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_doublebubbler.DoubleBubblerBar;
import com.dalvora.widget.s_numchoicetime.NumChoiceTime;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.Pir;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

/**
 * Edits one PIR sensor for the room chosen on PirActivity: hold time and on/off brightness. The
 * values are written into the shared Pir, where PirActivity reads them, and sent to the device on
 * save. It needs the Bundle "PirChoiceInfo" that PirActivity builds.
 */
public class PirSettingActivity extends BaseSensorActivity implements NumChoiceTime.TimeChangeListener, DoubleBubblerBar.OnDoubleBubblerChangeListener {

    public EditText idEtName;
    public NumChoiceTime idNct;
    public DoubleBubblerBar idSbd;
    public Button idBtSave;

    /**
     * Second choices of the time picker; minute holds the picked value, hour the minute picker's.
     */
    private String[] secondOptions = new String[]{"5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
    private int meshAddress;
    private int groupMeshAddress;
    private int choiceTime;
    private int onProgress;
    private int offProgress;
    private String groupName;
    private Pir pir;
    private int hour;
    private int minute;
    private ComTitleBar titleBar;

    /**
     * The bar callbacks send at most once every 200 ms while dragging, shared by both thumbs.
     */
    private long lastSendTime = 0;

    @Override
    protected void onStart() {
        super.onStart();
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

    public void onViewClickedBySave() {
        saveSetting();
    }

    /**
     * The total time is hour * 60 + minute seconds and must be at least 5. The values go into pir
     * only here, so leaving without saving keeps its old ones.
     */
    private void saveSetting() {
        int time = hour * 60 + minute;
        if (time < 5) {
            showSnackbarById(R.string.snack_ac_pir_group_pir_time_must_be_5s);
            return;
        }
        pir.time = time;
        pir.OnProgress = onProgress;
        pir.OffProgress = offProgress;
        DeviceCommands.setPirSettings(meshAddress, pir.time, pir.OnProgress, pir.OffProgress);
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            handler.postDelayed(this::finish, 1000);
        }, 1000);
    }

    @Override
    protected void onErrorDialogRetry() {
        saveSetting();
    }

    @Override
    public void onHourChanged(int value) {

    }

    @Override
    public void onMinChanged(int value) {
        hour = value;
    }

    @Override
    public void onSecChanged(int value) {
        minute = Integer.parseInt(secondOptions[value]);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_second_page_pir);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(view -> {
            if (view.getId() == R.id.id_tv_base_titleleft) {
                showErrorBackDialog();
            }
        });
        idEtName.setEnabled(false);

        Bundle bundle = getIntent().getBundleExtra("PirChoiceInfo");
        if (bundle != null) {
            meshAddress = bundle.getInt("PirMeshAddress");
            groupMeshAddress = bundle.getInt("GroupMeshAddress");
            choiceTime = bundle.getInt("PirChoiceTime");
            onProgress = bundle.getInt("PirONPro");
            offProgress = bundle.getInt("PirOFFPro");
            groupName = bundle.getString("PirGroupName");
        }
        pir = Pirs.getInstance().getByMeshAddress(meshAddress);
        if (pir == null) {
            finish();
            return;
        }
        sensorMeshAddress = meshAddress;
        sensorType = pir.mode;
        idEtName.setText(groupName);

        // 135 s shows as 2 min 15 s; a zero time starts at 5 s, the least that can be saved.
        hour = choiceTime / 60;
        minute = choiceTime % 60;
        if (hour == 0 && minute == 0) {
            minute = 5;
        }
        NumberPicker secPicker = idNct.getSecView();
        secPicker.setMinValue(0);
        secPicker.setMaxValue(secondOptions.length - 1);
        secPicker.setDisplayedValues(secondOptions);
        secPicker.setValue(0);
        for (int i = 0; i < secondOptions.length; i++) {
            if (secondOptions[i].equals(String.valueOf(minute))) {
                secPicker.setValue(i);
                break;
            }
        }
        // minute must be one of the choices, or save would send a value the picker does not show.
        minute = Integer.parseInt(secondOptions[secPicker.getValue()]);
        idNct.getMinView().setValue(hour);
        secPicker.setWrapSelectorWheel(false);
        // Saved as is unless a thumb is moved, so the bar shows exactly what would be saved.
        onProgress = Math.max(0, Math.min(100, onProgress));
        offProgress = Math.max(0, Math.min(100, offProgress));
        idSbd.post(() -> {
            idSbd.setProgressHigh(onProgress);
            idSbd.setProgressLow(offProgress);
        });
        idNct.setOnNumChoiceTime(this);
        idSbd.setOnSeekBarChangeListener(this);
    }

    /**
     * On brightness never goes below 5. The released value is sent unthrottled, so the room ends
     * at the released level.
     */
    @Override
    public void onHighStopped(DoubleBubblerBar seekBar, double highValue) {
        onProgress = (int) Math.max(5, highValue);
        DeviceCommands.setGroupBrightness(groupMeshAddress, onProgress);
    }

    @Override
    public void onHighProgressChanged(DoubleBubblerBar seekBar, double highValue) {
        onProgress = (int) Math.max(5, highValue);
        long now = System.currentTimeMillis();
        if (now - lastSendTime > 200) {
            lastSendTime = now;
            DeviceCommands.setGroupBrightness(groupMeshAddress, onProgress);
        }
    }

    @Override
    public void onLowStopped(DoubleBubblerBar seekBar, double lowValue) {
        offProgress = (int) lowValue;
        DeviceCommands.setGroupBrightness(groupMeshAddress, offProgress);
    }

    @Override
    public void onLowProgressChanged(DoubleBubblerBar seekBar, double lowValue) {
        offProgress = (int) lowValue;
        long now = System.currentTimeMillis();
        if (now - lastSendTime > 200) {
            lastSendTime = now;
            DeviceCommands.setGroupBrightness(groupMeshAddress, offProgress);
        }
    }
}

/*
 * Lets the user set a photocell PIR sensor's hold time, on and off brightness and lux threshold,
 * then sends them to the device in one command. initData reads the sensor's addresses and current
 * values from the launching intent and looks the sensor up in PhotoCellPirs. It then fills the
 * time picker and the double-thumb bar. Picker and bar callbacks update hour, minute and the
 * cached cellPir, while the bar also pushes live brightness to the group. saveSetting validates
 * the inputs, calls DeviceCommands.setPhotoCellPir and closes the screen on a two-step timer,
 * while the listener set in onStart drives the loading overlay and the live lux reading.
 */
package com.raldazo.sheng.model.ui_sensor.photocellpir;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_doublebubbler.DoubleBubblerBar;
import com.dalvora.widget.s_numchoicetime.NumChoiceTime;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.PhotoCellPir;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

public class PhotoCellPirSettingActivity extends BaseSensorActivity implements NumChoiceTime.TimeChangeListener, DoubleBubblerBar.OnDoubleBubblerChangeListener {

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on every start; apart from onSensorUpdated, the callbacks only drive the
        // loading overlay.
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
                // Posted to the UI thread because Android views may be changed only there; cellPir
                // is null until initData has found the sensor.
                runOnUiThread(() -> {
                    if (cellPir != null) {
                        idTvLux.setText("" + cellPir.lux);
                    }
                });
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

    public ScrollView idSc;
    public TextView idTvLux;
    public NumChoiceTime idNct;
    public DoubleBubblerBar idSbd;
    public EditText idEtName;
    public EditText idEtLux;
    public Button idBtSave;
    /**
     * 秒数期份选项
     */
    private String[] secondOptions = new String[]{"5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
    private int meshAddress;
    private int groupMeshAddress;
    /**
     * Taken from the intent and split in initData into hour = choiceTime / 60 and minute =
     * choiceTime % 60.
     */
    private int choiceTime;
    private int onProgress;
    private int offProgress;
    private PhotoCellPir cellPir;
    /**
     * Fed by the picker's minute wheel through onMinChanged and recombined in saveSetting as hour
     * * 60 + minute.
     */
    private int hour;
    /**
     * Fed by the second wheel through secondOptions, so after initData it always holds one of the
     * option values 5 to 55.
     */
    private int minute;
    private String groupName;
    private ComTitleBar titleBar;

    public void onViewClickedBySave() {
        saveSetting();
    }

    private void saveSetting() {
        // Example: minute wheel at 2 and second option "20" give 2 * 60 + 20 = 140.
        int time = hour * 60 + minute;
        if (time < 5) {
            showSnackbarById(R.string.snack_ac_pir_group_pir_time_must_be_5s);
            return;
        }
        // Stored before the lux checks, so a rejected lux still leaves the new time in the cached
        // sensor object.
        cellPir.time = time;

        String lux = idEtLux.getText().toString().trim();
        if (TextUtils.isEmpty(lux)) {
            Toast.makeText(this, getString(R.string.snack_ac_lightsensor_setting_please_input_you_setting), Toast.LENGTH_SHORT).show();
            return;
        }
        Integer _lux;
        try {
            // Throws for non-digit text or values beyond int range; both cases get the same
            // out-of-range message as the bound check below.
            _lux = Integer.valueOf(lux);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.ac_photo_cell_pir_set_range_beyond), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: "70000" parses but fails this bound, and "-3" parses and fails as well.
        if (_lux < 0 || _lux > 65535){
            Toast.makeText(this, getString(R.string.ac_photo_cell_pir_set_range_beyond), Toast.LENGTH_SHORT).show();
            return;
        }
        // OnProgress and OffProgress hold whatever the bar callbacks last stored, or the cached
        // sensor's values if the bar was never touched; the intent's progress values are used only
        // for display.
        DeviceCommands.setPhotoCellPir(meshAddress, cellPir.time, cellPir.OnProgress, cellPir.OffProgress,_lux);
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        // Success is shown one second after sending and the screen closes one second later; both
        // steps run on timers and do not wait for a device reply.
        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            handler.postDelayed(this::finish, 1000);
        }, 1000);
    }

    @Override
    protected void onErrorDialogRetry() {
        // Retry from the error dialog reruns the full validation and send.
        saveSetting();
    }

    @Override
    public void onHourChanged(int value) {

    }

    @Override
    public void onMinChanged(int value) {
        // The minute wheel's value is stored in hour, which the hour * 60 + minute sum in
        // saveSetting relies on.
        hour = value;
    }

    @Override
    public void onSecChanged(int value) {
        // value is the wheel index, mapped through secondOptions because the wheel displays those
        // strings; index 3 gives 20.
        minute = Integer.parseInt(secondOptions[value]);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_second_page_photo_cell_pir);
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
        makeInvisible(R.id.id_v_bottom_line);
        setRoundBackground(idTvLux, 0, R.color.ac_accessories_light_sensor_bt_second_page_first_bg_box_color, R.color.ac_accessories_light_sensor_bt_second_page_first_bg_inner_color);
        setRoundBackground(idEtLux, 0, R.color.ac_accessories_light_sensor_bt_second_page_second_bg_box_color, R.color.ac_accessories_light_sensor_bt_second_page_second_bg_inner_color);

        enableFocusOnTouch(idEtName);
        idEtName.setEnabled(false);

        Intent intent = getIntent();
        // When the bundle is absent, the ints stay 0 and groupName stays null.
        Bundle bundle = intent.getBundleExtra("PhotoCellPirChoiceInfo");
        if (bundle != null) {
            meshAddress = bundle.getInt("PhotoCellPirMeshAddress");
            groupMeshAddress = bundle.getInt("GroupMeshAddress");
            choiceTime = bundle.getInt("PhotoCellPirChoiceTime");
            onProgress = bundle.getInt("PhotoCellPirONPro");
            offProgress = bundle.getInt("PhotoCellPirOFFPro");
            groupName = bundle.getString("PhotoCellPirGroupName");
        }
        // If no sensor matches, the screen closes before any view is filled or any listener is
        // attached.
        cellPir = PhotoCellPirs.getInstance().getByMeshAddress(meshAddress);
        if (cellPir == null) {
            finish();
            return;
        }

        idEtName.setText(groupName);
        idEtName.setSelection(groupName.length());

        idTvLux.setText("" + cellPir.lux);
        idEtLux.setText("" + cellPir.setLux);

        // 设置初始值
        hour = choiceTime / 60;
        minute = choiceTime % 60;

        // A zero time would match no option, so it is raised to 5, the first option.
        if (hour == 0 && minute == 0) {
            minute = 5;
        }

        // The wheel displays the secondOptions strings, but its value is an index from 0 to 10.
        NumberPicker secPicker = idNct.getSecView();
        secPicker.setMinValue(0);
        secPicker.setMaxValue(secondOptions.length - 1);
        secPicker.setDisplayedValues(secondOptions);
        secPicker.setValue(0);
        // Selects the option equal to minute and otherwise leaves index 0. Example: choiceTime 67
        // gives minute 7, which has no match, so minute becomes 5 below; choiceTime 125 gives hour
        // 2, minute 5 and index 0.
        for (int i = 0; i < secondOptions.length; i++) {
            if (secondOptions[i].equals(String.valueOf(minute))) {
                secPicker.setValue(i);
                break;
            }
        }
        // Re-reads minute from the wheel so the field matches what is shown, even when no option
        // matched.
        minute = Integer.parseInt(secondOptions[secPicker.getValue()]);
        idNct.getMinView().setValue(hour);
        secPicker.setWrapSelectorWheel(false);
        // Posted to the bar's queue, so this runs after initData returns; both values are clamped
        // to 0..100 before display.
        idSbd.post(() -> {
            if (onProgress > 100) {
                onProgress = 100;
            }
            if (onProgress < 0) {
                onProgress = 0;
            }
            if (offProgress > 100) {
                offProgress = 100;
            }
            if (offProgress < 0) {
                offProgress = 0;
            }
            idSbd.setProgressHigh(onProgress);
            idSbd.setProgressLow(offProgress);
        });
        // Listeners are attached only after the initial values have been set.
        idNct.setOnNumChoiceTime(this);
        idSbd.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onHighStopped(DoubleBubblerBar seekBar, double highValue) {
        // The on level has a floor of 5: releasing at 2.7 stores and sends 5.
        if (highValue < 5) {
            highValue = 5;
        }
        // Stop events send without the 200 ms check, so the final position reaches the group even
        // if the last drag update was skipped.
        cellPir.OnProgress = (int) highValue;
        DeviceCommands.setGroupBrightness(groupMeshAddress, (int) highValue);
    }

    /**
     * Shared by both thumbs' drag handlers, so a send from one thumb also delays the next send
     * from the other.
     */
    long lastTouchTime = 0;
    long lastSendTime = 0;

    @Override
    public void onHighProgressChanged(DoubleBubblerBar seekBar, double highValue) {
        if (highValue < 5) {
            highValue = 5;
        }
        // send at most once every 200 ms while dragging
        lastTouchTime = System.currentTimeMillis();
        // Example: with updates 150 ms and 250 ms after a send, only the 250 ms one goes out, and
        // skipped values are not stored in cellPir either.
        if (lastTouchTime - lastSendTime > 200) {
            lastSendTime = lastTouchTime;
            cellPir.OnProgress = (int) highValue;
            DeviceCommands.setGroupBrightness(groupMeshAddress, (int) highValue);
        }
    }

    @Override
    public void onLowStopped(DoubleBubblerBar seekBar, double lowValue) {
        // Unlike the on level, the off level has no floor, so 0 is stored and sent as it is.
        cellPir.OffProgress = (int) lowValue;
        DeviceCommands.setGroupBrightness(groupMeshAddress, (int) lowValue);
    }

    @Override
    public void onLowProgressChanged(DoubleBubblerBar seekBar, double lowValue) {
        lastTouchTime = System.currentTimeMillis();
        if (lastTouchTime - lastSendTime > 200) {
            lastSendTime = lastTouchTime;
            cellPir.OffProgress = (int) lowValue;
            DeviceCommands.setGroupBrightness(groupMeshAddress, (int) lowValue);
        }
    }
}

/*
 * Edits a photocell PIR sensor's hold time, on brightness and lux threshold in two modes. UNEDIT
 * shows the time picker, the brightness bar and a read-only threshold, while EDIT slides up a
 * panel for typing a new threshold. Save in EDIT validates the typed lux, copies it to the
 * read-only label and returns to UNEDIT. Save in UNEDIT sends the time, the on brightness, an off
 * brightness forced to 0 and the lux to the device, then closes. Entering EDIT switches the group
 * off and changes the sensor's report settings, and leaving through save or the error dialog
 * switches the group off again.
 */
package com.raldazo.sheng.model.ui_sensor.photocellpir;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PhotoCellPirSettingActivity2 extends BaseSensorActivity implements NumChoiceTime.TimeChangeListener, DoubleBubblerBar.OnDoubleBubblerChangeListener {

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
                // Posted to the UI thread because views may be changed only there; cellPir is null
                // until initData has found the sensor.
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
    public NumChoiceTime idNctUnEdit;
    public DoubleBubblerBar idSbdUnEdit;
    public EditText idEtName;
    public EditText idEtLux;
    public Button idBtSave;
    /**
     * Toggles between the two modes when tapped, and is hidden while the EDIT panel is shown.
     */
    public ImageView idTvSwitchEditMode;
    /**
     * 秒数期份选项
     */
    private String[] secondOptions = new String[]{"5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};
    private int meshAddress;
    private int groupMeshAddress;
    private int choiceTime;
    private int onProgress;
    private int offProgress;
    private PhotoCellPir cellPir;
    private int hour;
    private int minute;
    private String groupName;
    private ComTitleBar titleBar;
    /**
     * Read-only threshold shown in UNEDIT; filled from cellPir.setLux and updated when an EDIT
     * save passes validation.
     */
    public TextView idTvUnEditLux;
    public FrameLayout idFlEditMode;
    public LinearLayout idLlUnEditLux;
    public LinearLayout idLlEditModeStep1;
    public LinearLayout idLlUnEditMode;

    public void onViewClickedBySave() {
        // In EDIT, save only confirms the typed threshold: nothing is sent, the value is copied to
        // idTvUnEditLux and the UNEDIT panel returns.
        if (mode == EditMode.EDIT) {
            String lux = idEtLux.getText().toString().trim();
            if (TextUtils.isEmpty(lux)) {
                Toast.makeText(this, getString(R.string.snack_ac_lightsensor_setting_please_input_you_setting), Toast.LENGTH_SHORT).show();
                return;
            }
            Integer _lux;
            try {
                _lux = Integer.valueOf(lux);
            } catch (NumberFormatException e) {
                Toast.makeText(this, getString(R.string.ac_photo_cell_pir_set_range_beyond), Toast.LENGTH_SHORT).show();
                return;
            }
            // Same 0..65535 bound as the final save; the text watcher already caps typed values at
            // 30000.
            if (_lux < 0 || _lux > 65535) {
                Toast.makeText(this, getString(R.string.ac_photo_cell_pir_set_range_beyond), Toast.LENGTH_SHORT).show();
                return;
            }
            idTvUnEditLux.setText("" + _lux);
            setMode(EditMode.UNEDIT);
        } else {
            // In UNEDIT, save validates everything again and sends it to the device.
            saveRoomSetting();
        }
    }

    private void saveRoomSetting() {
        // The minute wheel feeds hour and the second wheel feeds minute; example: 1 and "30" give
        // 90.
        int time = hour * 60 + minute;
        if (time < 5) {
            showSnackbarById(R.string.snack_ac_pir_group_pir_time_must_be_5s);
            return;
        }
        // Stored before the lux checks, so a rejected lux still keeps the new time in the cached
        // sensor.
        cellPir.time = time;

        // Reads the edit field, whose text persists across mode switches, rather than the label
        // idTvUnEditLux.
        String lux = idEtLux.getText().toString().trim();
        if (TextUtils.isEmpty(lux)) {
            Toast.makeText(this, getString(R.string.snack_ac_lightsensor_setting_please_input_you_setting), Toast.LENGTH_SHORT).show();
            return;
        }
        Integer _lux;
        try {
            _lux = Integer.valueOf(lux);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.ac_photo_cell_pir_set_range_beyond), Toast.LENGTH_SHORT).show();
            return;
        }
        if (_lux < 0 || _lux > 65535) {
            Toast.makeText(this, getString(R.string.ac_photo_cell_pir_set_range_beyond), Toast.LENGTH_SHORT).show();
            return;
        }

        // The off brightness is always sent as 0 here, because the low-thumb callbacks below store
        // nothing.
        cellPir.OffProgress = 0;

        DeviceCommands.setPhotoCellPir(meshAddress, cellPir.time, cellPir.OnProgress, cellPir.OffProgress, _lux);
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        // Success appears one second after sending and the screen closes one second later, on
        // timers only.
        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            handler.postDelayed(() -> {
                finish();
                // The group is switched off as the screen closes, ending the live brightness
                // preview driven by the bar.
                DeviceCommands.setGroupBrightness(groupMeshAddress, 0);
            }, 1000);
        }, 1000);
    }

    @Override
    protected void onErrorDialogRetry() {
        saveRoomSetting();
    }

    @Override
    protected void onErrorDialogConfirmed() {
        super.onErrorDialogConfirmed();
        // After the base handling, confirming the error dialog also switches the group off.
        DeviceCommands.setGroupBrightness(groupMeshAddress, 0);
    }

    @Override
    public void onHourChanged(int value) {

    }

    @Override
    public void onMinChanged(int value) {
        // The minute wheel's value lands in hour and is later combined as hour * 60 + minute.
        hour = value;
    }

    @Override
    public void onSecChanged(int value) {
        // Index into secondOptions; index 0 gives 5.
        minute = Integer.parseInt(secondOptions[value]);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_second_page_photo_cell_pir2);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        // In EDIT, back only closes the edit panel; in UNEDIT it opens the back dialog.
        titleBar.setOnTitleItemListener(view -> {
            if (view.getId() == R.id.id_tv_base_titleleft) {
                if (mode == EditMode.EDIT) {
                    setMode(EditMode.UNEDIT);
                } else {
                    showErrorBackDialog();
                }
            }
        });
        makeInvisible(R.id.id_v_bottom_line);
        setRoundBackground(idTvLux, 0, R.color.ac_accessories_light_sensor_bt_second_page_first_bg_box_color, R.color.ac_accessories_light_sensor_bt_second_page_first_bg_inner_color);
        setRoundBackground(idLlUnEditLux, 0, R.color.ac_accessories_light_sensor_bt_second_page_second_bg_box_color, R.color.ac_accessories_light_sensor_bt_second_page_second_bg_inner_color);
        setRoundBackground(idEtLux, 0, R.color.ac_accessories_light_sensor_bt_second_page_second_bg_box_color, R.color.ac_accessories_light_sensor_bt_second_page_second_bg_inner_color);

        enableFocusOnTouch(idEtName);
        idEtName.setEnabled(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("PhotoCellPirChoiceInfo");
        // When the bundle is absent, the ints stay 0 and groupName stays null.
        if (bundle != null) {
            meshAddress = bundle.getInt("PhotoCellPirMeshAddress");
            groupMeshAddress = bundle.getInt("GroupMeshAddress");
            choiceTime = bundle.getInt("PhotoCellPirChoiceTime");
            onProgress = bundle.getInt("PhotoCellPirONPro");
            offProgress = bundle.getInt("PhotoCellPirOFFPro");
            groupName = bundle.getString("PhotoCellPirGroupName");
        }
        // If no sensor matches, the screen closes before mode is set or any listener is attached.
        cellPir = PhotoCellPirs.getInstance().getByMeshAddress(meshAddress);
        if (cellPir == null) {
            finish();
            return;
        }

        idEtName.setText(groupName);
        idEtName.setSelection(groupName.length());

        // The label and the edit field both start from setLux, the stored threshold, while idTvLux
        // shows the live reading.
        idTvUnEditLux.setText("" + cellPir.setLux);
        idTvLux.setText("" + cellPir.lux);
        idEtLux.setText("" + cellPir.setLux);

        // 设置初始值
        hour = choiceTime / 60;
        minute = choiceTime % 60;

        // A zero time matches no option, so it becomes 5.
        if (hour == 0 && minute == 0) {
            minute = 5;
        }

        NumberPicker secPicker = idNctUnEdit.getSecView();
        secPicker.setMinValue(0);
        secPicker.setMaxValue(secondOptions.length - 1);
        secPicker.setDisplayedValues(secondOptions);
        secPicker.setValue(0);
        // Falls back to index 0 when minute is not an option; for example, choiceTime 67 gives
        // minute 7, which has no match, so minute becomes 5.
        for (int i = 0; i < secondOptions.length; i++) {
            if (secondOptions[i].equals(String.valueOf(minute))) {
                secPicker.setValue(i);
                break;
            }
        }
        minute = Integer.parseInt(secondOptions[secPicker.getValue()]);
        idNctUnEdit.getMinView().setValue(hour);
        secPicker.setWrapSelectorWheel(false);
        // Deferred to the bar's queue, with both values clamped to 0..100 before display.
        idSbdUnEdit.post(() -> {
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
            idSbdUnEdit.setProgressHigh(onProgress);
            idSbdUnEdit.setProgressLow(offProgress);
        });
        idNctUnEdit.setOnNumChoiceTime(this);
        idSbdUnEdit.setOnSeekBarChangeListener(this);
        // The screen always opens in UNEDIT, so entering it does not switch the group off.
        setMode(EditMode.UNEDIT);
        idTvSwitchEditMode.setOnClickListener(v -> {
            setMode(mode == EditMode.UNEDIT ? EditMode.EDIT : EditMode.UNEDIT);
        });
        idEtLux.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Empty or non-numeric text throws, and the catch below ignores it.
                    Integer num = Integer.valueOf(s.toString().trim());
                    // Any value over 30000 is replaced by 30000. setText calls this watcher again,
                    // and that pass sees 30000, which is not above the cap, so it stops. Example:
                    // typing 45000 leaves 30000 with the cursor at offset 4.
                    if (num > 30000) {
                        idEtLux.setText(String.valueOf(30000));
                        int length = String.valueOf(30000).length();
                        idEtLux.setSelection(length - 1);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Null until initData calls setMode(UNEDIT); read by the save and back handlers.
     */
    private EditMode mode;

    private enum EditMode {
        EDIT, UNEDIT;
    }

    public void setMode(EditMode mode) {
        // Stored before the panel changes, so any handler reads the new mode right away.
        this.mode = mode;
        switch (mode) {
            case EDIT:
                showEditPanel();
                // Entering EDIT switches the group off and sends report duration 1000 and interval
                // 200 to the sensor; entering UNEDIT sends nothing.
                DeviceCommands.setGroupBrightness(groupMeshAddress, 0);
                DeviceCommands.setReportDuration(meshAddress, 1000);
                DeviceCommands.setReportInterval(meshAddress, 200);
                break;
            case UNEDIT:
                showUnEditPanel();
                break;
        }
    }

    public void showUnEditPanel() {
        idTvSwitchEditMode.setVisibility(View.VISIBLE);
        idLlUnEditMode.setVisibility(View.VISIBLE);
        idFlEditMode.setVisibility(View.GONE);
        // Stops a slide that may still be running when the panel is hidden.
        idFlEditMode.clearAnimation();
    }

    public void showEditPanel() {
        // Moves Y from one full own height below to 0, so the panel slides up into place over 200
        // ms.
        TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        ta.setDuration(200);
        idTvSwitchEditMode.setVisibility(View.GONE);
        idFlEditMode.setVisibility(View.VISIBLE);
        idLlUnEditMode.setVisibility(View.GONE);
        // Clears any running slide first, so each switch into EDIT restarts the slide from below.
        idFlEditMode.clearAnimation();
        idFlEditMode.startAnimation(ta);
    }

    @Override
    public void onHighStopped(DoubleBubblerBar seekBar, double highValue) {
        // The on level has a floor of 5: a release at 3 stores and sends 5.
        if (highValue < 5) {
            highValue = 5;
        }
        // Stop always sends, so the final position reaches the group even if throttling skipped
        // the last drag update.
        cellPir.OnProgress = (int) highValue;
        DeviceCommands.setGroupBrightness(groupMeshAddress, (int) highValue);
    }

    /**
     * Throttle state used only by the high-thumb drag handler, since the low-thumb handlers are
     * empty.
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
        // Example: with drag updates 100 ms and 250 ms after a send, only the 250 ms one is stored
        // and sent.
        if (lastTouchTime - lastSendTime > 200) {
            lastSendTime = lastTouchTime;
            cellPir.OnProgress = (int) highValue;
            DeviceCommands.setGroupBrightness(groupMeshAddress, (int) highValue);
        }
    }

    /**
     * The low thumb changes nothing here; saveRoomSetting always sends OffProgress as 0.
     */
    @Override
    public void onLowStopped(DoubleBubblerBar seekBar, double lowValue) {
    }

    @Override
    public void onLowProgressChanged(DoubleBubblerBar seekBar, double lowValue) {
    }
}

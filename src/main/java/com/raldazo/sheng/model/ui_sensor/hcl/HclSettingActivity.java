/*
 * initData reads the extras, looks the controller up in Hcls, and copies its slots for the active
 * mode into a sorted list. SlotAdapter shows that list, and its switches and bars write straight
 * into the copies and refresh the readout. saveSetting puts the copies back into the controller's
 * map and sends one command per slot with growing delays. It then shows success and closes the
 * screen on timers posted to handler. The CCT range is loaded at start, changed through a wheel
 * dialog and stored as JSON in the account's SettingData row, while DeviceManager connection
 * events drive the loading overlay.
 */
package com.raldazo.sheng.model.ui_sensor.hcl;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.SharedPrefs;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_wheelpicker.base.WheelView;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.Hcl;
import com.raldazo.sheng.model.bean.light.Hcls;
import com.raldazo.sheng.model.bean.sqldata.SettingData;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * The day curve of one HCL controller: for each time slot whether it is on, its brightness and its
 * colour temperature (0..100 each), 13 slots from 07:00 for mode 35 and 24 from 00:00 otherwise.
 * HclActivity has read the slots from the device; save sends them all. The 24-slot controller also
 * has a CCT range, kept per controller in the account's SettingData as Hcl24Setting, which turns
 * the temperature into kelvin on screen. It needs the extras "HclMeshAddress" and "HclGroupName".
 */
public class HclSettingActivity extends BaseSensorActivity {

    public EditText idEtName;
    public Button idBtSave;
    public ListView idLv;
    public LinearLayout idLl24;
    public TextView idTvLumShow;
    public TextView idTvTempShow;
    public Button idBtCct;

    /**
     * This comes from the "HclMeshAddress" extra, or -1 if the extra is absent, and it also keys
     * this controller's entry in the CCT map.
     */
    private int meshAddress;
    private Hcl currentHcl;
    /**
     * Copies of the controller's slots, in time order; they go back into currentHcl on save.
     */
    private List<Hcl.TimeBarSet> slots = new ArrayList<>();
    /**
     * These are the kelvin ends of the CCT range; showSlot maps a slot temperature of 0..100
     * linearly onto them.
     */
    private int lowTemp;
    private int highTemp;
    private ComTitleBar titleBar;

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is set again on every onStart, so connection events from DeviceManager
        // drive this screen's loading overlay.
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
     * One command per slot, 100 ms apart; success shows 1 s after the last one.
     */
    private void saveSetting() {
        // The mode picks the same map initData copied from, and putting each slot back under its
        // number writes the edits into the shared controller object.
        Map<Integer, Hcl.TimeBarSet> maps = currentHcl.mode == 35 ? currentHcl.mTimeSetMaps : currentHcl.mTimeSetMaps24;
        for (int i = 0; i < slots.size(); i++) {
            Hcl.TimeBarSet slot = slots.get(i);
            maps.put(slot.getNumber(), slot);
            // The last argument staggers the sends, e.g. 13 slots go out at 0, 100, ... 1200 ms;
            // enable is sent as 1 or 0.
            DeviceCommands.setHclSlot(meshAddress, slot.getNumber(), slot.isEnable() ? 1 : 0,
                    slot.getBarLumSet(), slot.getBarTempSet(), i * 100);
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        // For 13 slots this fires at 13*100+1000 = 2300 ms, and the screen closes 1 s later, at
        // 3300 ms.
        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            handler.postDelayed(this::finish, 1000);
        }, slots.size() * 100 + 1000);
    }

    /**
     * Picks the lowest and highest kelvin on the same wheels as SettingActivity and keeps them for
     * this controller.
     */
    public void onViewClickedByCCT() {
        View root = LayoutInflater.from(this).inflate(R.layout.df_hcl_cct, null);
        final WheelView lowWheel = root.findViewById(R.id.id_wv_temp_low);
        final WheelView highWheel = root.findViewById(R.id.id_wv_temp_height);
        // Only these fixed kelvin choices exist, and the chosen strings are parsed back to int on
        // save.
        final List<String> lowOptions = Arrays.asList("2200", "2700", "3000");
        final List<String> highOptions = Arrays.asList("5000", "6000", "6500");
        lowWheel.setVisibleItemCount(5);
        highWheel.setVisibleItemCount(5);
        lowWheel.setCycleDisable(false);
        highWheel.setCycleDisable(false);
        lowWheel.setItems(lowOptions);
        highWheel.setItems(highOptions);
        // indexOf returns -1 when the current kelvin is not a choice, e.g. a stored 2500, and
        // Math.max turns that into the first item.
        lowWheel.setSelectedIndex(Math.max(0, lowOptions.indexOf(String.valueOf(lowTemp))));
        highWheel.setSelectedIndex(Math.max(0, highOptions.indexOf(String.valueOf(highTemp))));
        new AlertDialog.Builder(this)
                .setView(root)
                .setPositiveButton(R.string.all_save, (dialog, which) -> {
                    // The fields are updated before saveCctRange, which reads them, and before
                    // showCctRange redraws the text.
                    lowTemp = Integer.parseInt(lowOptions.get(lowWheel.getSelectedIndex()));
                    highTemp = Integer.parseInt(highOptions.get(highWheel.getSelectedIndex()));
                    saveCctRange();
                    showCctRange();
                })
                .show();
    }

    /**
     * The range of this controller, or else the account's range from SettingActivity, raised to
     * its least choices 2200 and 5000 as LightSettingActivity does.
     */
    private void loadCctRange() {
        SettingData data = findSettingData();
        // Without a SettingData row for the account, the range stays 2200..5000.
        lowTemp = 2200;
        highTemp = 5000;
        if (data != null) {
            // The map is checked for null before use, and a controller missing from it falls back
            // to the account's range.
            Map<Integer, SettingData.Hcl24Setting> map = SettingData.MapFromJson(data.getHclCCTSettingMapJson());
            SettingData.Hcl24Setting setting = map != null ? map.get(meshAddress) : null;
            if (setting != null) {
                lowTemp = setting.getLowProgress();
                highTemp = setting.getHeightProgress();
            } else {
                // For example, an account range of 1800..6000 becomes 2200..6000; a per-controller
                // range is used unchanged.
                lowTemp = Math.max(2200, data.getLowTempProgress());
                highTemp = Math.max(5000, data.getHeightTempProgress());
            }
        }
    }

    private void saveCctRange() {
        SettingData data = findSettingData();
        if (data == null) {
            // With no row yet, a new one is made under the current login name so the range
            // persists.
            data = new SettingData();
            data.setAccountName(SharedPrefs.getString("mesh_data", "LoginName"));
        }
        Map<Integer, SettingData.Hcl24Setting> map = SettingData.MapFromJson(data.getHclCCTSettingMapJson());
        if (map == null) {
            map = new HashMap<>();
        }
        SettingData.Hcl24Setting setting = new SettingData.Hcl24Setting();
        setting.setLowProgress(lowTemp);
        setting.setHeightProgress(highTemp);
        // put replaces only this controller's entry and keeps the ranges of other controllers in
        // the JSON.
        map.put(meshAddress, setting);
        data.setHclCCTSettingMapJson(SettingData.MapToJson(map));
        // LitePal's save inserts a new row or updates the one that was found.
        data.save();
    }

    private SettingData findSettingData() {
        // Rows match on the login name stored in SharedPrefs under mesh_data, and with several
        // matches the first one wins.
        List<SettingData> result = DataSupport.where("AccountName = ?", SharedPrefs.getString("mesh_data", "LoginName")).find(SettingData.class);
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    private void showCctRange() {
        idTvTempShow.setText(lowTemp + "K - " + highTemp + "K");
    }

    /**
     * The slot being changed, e.g. brightness 60 and temperature 50 in 2200..5000 show "60%" and
     * "3600K".
     */
    private void showSlot(Hcl.TimeBarSet slot) {
        // Multiplying before dividing keeps int precision, e.g. temperature 33 in 2200..5000 gives
        // 2200 + 2800*33/100 = 2200 + 924 = 3124.
        int kelvin = lowTemp + (highTemp - lowTemp) * slot.getBarTempSet() / 100;
        idTvLumShow.setText(slot.getTimeShow() + "  " + slot.getBarLumSet() + "%");
        // Subtracting kelvin % 10 drops the last digit, so 3124 becomes 3120; this text replaces
        // the range shown by showCctRange.
        idTvTempShow.setText(kelvin - kelvin % 10 + "K");
    }

    @Override
    protected void onErrorDialogRetry() {
        // A retry resends every slot and restarts the success timers.
        saveSetting();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_second_page_hcl);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(view -> {
            // Only the left title item is handled, and it calls showErrorBackDialog.
            if (view.getId() == R.id.id_tv_base_titleleft) {
                showErrorBackDialog();
            }
        });
        // The name box shows the group name from the extras and cannot be edited here.
        idEtName.setEnabled(false);

        meshAddress = getIntent().getIntExtra("HclMeshAddress", -1);
        currentHcl = Hcls.getInstance().getByMeshAddress(meshAddress);
        // With no controller at this address the screen finishes, and return keeps the rest of
        // initData from using a null currentHcl.
        if (currentHcl == null) {
            finish();
            return;
        }
        sensorMeshAddress = meshAddress;
        sensorType = currentHcl.mode;
        idEtName.setText(getIntent().getStringExtra("HclGroupName"));
        // Only the 24-slot controller has its own CCT range.
        idLl24.setVisibility(currentHcl.mode == 35 ? View.GONE : View.VISIBLE);
        // The range is loaded before any slot is shown, since showSlot converts with lowTemp and
        // highTemp.
        loadCctRange();
        showCctRange();

        Map<Integer, Hcl.TimeBarSet> maps = currentHcl.mode == 35 ? currentHcl.mTimeSetMaps : currentHcl.mTimeSetMaps24;
        for (Hcl.TimeBarSet set : maps.values()) {
            // These are copies, so switch and bar changes touch only this list until saveSetting
            // puts them back into the map.
            Hcl.TimeBarSet slot = new Hcl.TimeBarSet(set.isEnable(), set.getBarLumSet(), set.getBarTempSet());
            slot.setIndex(set.getIndex());
            slot.setNumber(set.getNumber());
            slot.setTimeShow(set.getTimeShow());
            slots.add(slot);
        }
        // A Map gives no time order, so the copies are sorted by their index.
        Collections.sort(slots, (a, b) -> a.getIndex() - b.getIndex());
        idLv.setAdapter(new SlotAdapter(this, R.layout.adapter_item_ac_hcm_setting_lv, slots));
    }

    /**
     * One row per slot: time, on switch, brightness and temperature bars. Rows are reused, so the
     * listeners are set after the values.
     */
    class SlotAdapter extends BaseGroupAdapter<Hcl.TimeBarSet> {

        public SlotAdapter(Context context, int layoutId, List<Hcl.TimeBarSet> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ItemViewHolder holder, final Hcl.TimeBarSet slot, int position) {
            holder.setText(R.id.id_tv_adapter_time, slot.getTimeShow());
            CheckBox enable = (CheckBox) holder.getView(R.id.id_cb_adapter_enable);
            SeekBar lum = (SeekBar) holder.getView(R.id.id_sb_adapter_lum);
            SeekBar temp = (SeekBar) holder.getView(R.id.id_sb_adapter_temp);
            // Clearing the old listener before setChecked stops a reused row from writing this
            // slot's state into the slot it showed before.
            enable.setOnCheckedChangeListener(null);
            enable.setChecked(slot.isEnable());
            enable.setOnCheckedChangeListener((buttonView, isChecked) -> slot.setEnable(isChecked));
            lum.setOnSeekBarChangeListener(null);
            lum.setProgress(slot.getBarLumSet());
            lum.setOnSeekBarChangeListener(new SlotBarListener(slot, true));
            temp.setOnSeekBarChangeListener(null);
            temp.setProgress(slot.getBarTempSet());
            temp.setOnSeekBarChangeListener(new SlotBarListener(slot, false));
        }
    }

    /**
     * Writes one bar of its slot on each change, brightness when lum is true and temperature
     * otherwise, then refreshes the readout.
     */
    class SlotBarListener implements SeekBar.OnSeekBarChangeListener {
        private Hcl.TimeBarSet slot;
        private boolean lum;

        SlotBarListener(Hcl.TimeBarSet slot, boolean lum) {
            this.slot = slot;
            this.lum = lum;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser is not checked; the setProgress calls in convert run before this listener
            // is attached, so they do not reach here.
            if (lum) {
                slot.setBarLumSet(progress);
            } else {
                slot.setBarTempSet(progress);
            }
            showSlot(slot);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}

/*
 * Shows one socket's name, on/off switch and timer list from the shared Socket that Sockets
 * returns for the mesh address, and sends on/off, timer query and timer delete commands through
 * DeviceCommands. initData looks up the socket, builds the TimerAdapter and schedules the timer
 * query. onStart installs this screen's connection listener and the SchedulingListener change
 * callback, then starts SchedulingListener; onStop stops it and clears the callback, so timer
 * records refresh the list only while the screen is started. Every read or change of
 * socket.timeSettingList here holds the socket's monitor.
 */
package com.raldazo.sheng.model.ui_sensor.socket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;

import com.dalvora.widget.dialog.DialogHelper;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.SchedulingListener;
import com.raldazo.sheng.model.bean.light.Socket;
import com.raldazo.sheng.model.bean.light.Sockets;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.List;
import java.util.Locale;

/**
 * Detail screen for one timing socket: on/off, and the timers stored in the socket. While the
 * screen is visible SchedulingListener runs in socket mode, so the timer records the socket sends
 * go into socket.timeSettingList; a long press on a timer deletes it from the socket. It needs the
 * extra "SocketMeshAddress".
 */
public class SocketActivity extends BaseSensorActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set by SocketActivity_ViewBinding from the layout and set back to null by its unbind.
     */
    public TextView idTvName;
    public TextView idTvMenu;
    public SwitchButtonX idSbxOpen;
    public ListView idLv;

    /**
     * Taken from the intent extra, -1 when missing; each command this screen sends goes to this
     * address.
     */
    private int meshAddress;
    /**
     * Stays null when initData closes the screen for a missing socket, which is why onStart and
     * the status callback check it.
     */
    private Socket socket;
    /**
     * Created only after the socket lookup succeeds, so it is unset whenever socket is null.
     */
    private TimerAdapter timerAdapter;
    private ComTitleBar titleBar;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The cached status and icon change without waiting for the device's report.
        if (isChecked) {
            DeviceCommands.turnOn(meshAddress);
            socket.status = com.telink.bluetooth.light.g.a_2.ON;
        } else {
            DeviceCommands.turnOff(meshAddress);
            socket.status = com.telink.bluetooth.light.g.a_2.OFF;
        }
        // Runs after the status is set in either branch, so the icon follows the new cached
        // status.
        socket.updateIcon();
    }

    /**
     * Name and switch from the cached socket, which the status reports keep current.
     */
    private void refreshSocket() {
        // Status refreshes are posted with runOnUiThread and can run after finish(); this guard
        // drops them.
        if (isFinishing()) return;
        idTvName.setText(socket.name);
        idSbxOpen.setCheckedNoEvent(socket.status == com.telink.bluetooth.light.g.a_2.ON);
    }

    private void refreshTimers() {
        if (isFinishing()) return;
        // Same monitor as the delete handler. setData copies the entries into the adapter's own
        // list, so the lock is needed only while that copy is made.
        synchronized (socket) {
            timerAdapter.setData(socket.timeSettingList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null here when initData closed the screen without finding a socket.
        if (socket != null) {
            refreshSocket();
        }
        // VoiceActivity and other screens put their own listener on DeviceManager when they start,
        // so this one is set again every time this screen starts.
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
            public void onSensorUpdated() {
                // Status reports update the cached socket; this only redraws name and switch from
                // it, on the UI thread.
                if (socket != null) {
                    runOnUiThread(() -> refreshSocket());
                }
            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }
        });
        // The callback is in place before running starts; each change posts refreshTimers to the
        // UI thread, which copies the current list.
        SchedulingListener.getInstance().setChangeCallback(() -> runOnUiThread(() -> refreshTimers()));
        SchedulingListener.getInstance().setRunning(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Back to schedule mode, so the schedule screens get their records again.
        SchedulingListener.getInstance().setRunning(false);
        // Cleared after stopping so records that arrive later do not refresh a stopped screen.
        SchedulingListener.getInstance().setChangeCallback(null);
    }

    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    /**
     * Asks before deleting; the timer leaves the list when the command is sent.
     */
    public boolean onViewItemLongClicked(int position) {
        // Read before the dialog opens, so confirming acts on this entry even if the list changes
        // meanwhile; its index identifies the timer in the delete command.
        final Socket.TimeSetting setting = timerAdapter.getItem(position);
        final Dialog dialog = DialogHelper.createDialog(this, R.layout.base_dialog_item_2, DialogHelper.DEFAULT_THEME,
                DialogHelper.DEFAULT_ANIMATION, AppManager.twoThirdsWidth, DimensionUtils.dp2px(this, 180f));
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_1)).setText(R.string.dialog_ac_sche_warning);
        ((TextView) dialog.getWindow().findViewById(R.id.id_tv_base_dialog_item_2_2)).setText(R.string.dialog_ac_sche_do_you_want_to_delete_this_scheduling);
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_1).setOnClickListener(v -> {
            dialog.dismiss();
            DeviceCommands.deleteSchedule(meshAddress, setting.index);
            synchronized (socket) {
                // Removed with List.remove(Object) under the socket's monitor, then the list is
                // copied into the adapter again.
                socket.timeSettingList.remove(setting);
            }
            refreshTimers();
        });
        dialog.findViewById(R.id.id_bt_base_dialog_item_2_2).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        // Returning true consumes the long press, so the list reports no click after it.
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_first_page_socket);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(view -> {
            if (view.getId() == R.id.id_tv_base_titleleft) {
                finish();
            }
        });

        // -1 when the extra is missing.
        meshAddress = getIntent().getIntExtra("SocketMeshAddress", -1);
        socket = Sockets.getInstance().getByMeshAddress(meshAddress);
        // With no cached socket the screen closes and nothing below runs, so timerAdapter, the
        // list adapter and the switch listener stay unset.
        if (socket == null) {
            finish();
            return;
        }
        // Fields of BaseSensorActivity, filled from this socket.
        sensorMeshAddress = meshAddress;
        sensorType = socket.mode;
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        // Passed null data, so BaseGroupAdapter starts with its own empty list, which
        // refreshTimers fills just below.
        timerAdapter = new TimerAdapter(this, R.layout.adapter_item_ac_socket_timer_lv, null);
        idLv.setAdapter(timerAdapter);
        refreshSocket();
        refreshTimers();
        // Attached only after refreshSocket has set the switch, so showing the cached status sends
        // no command.
        idSbxOpen.setOnCheckedChangeListener(this);

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        // The timers arrive one record each through SchedulingListener; the title follows on a
        // timer whether or not any came.
        handler.postDelayed(() -> {
            // Sent 500 ms after the screen opens; the success title follows 2 s later, 2.5 s after
            // opening, whatever has arrived.
            DeviceCommands.queryTimers(meshAddress);
            handler.postDelayed(() -> showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success)), 2000);
        }, 500);
    }

    /**
     * Retrying from the error dialog does nothing on this screen.
     */
    @Override
    protected void onErrorDialogRetry() {

    }

    /**
     * A timer row: time of day, and the date for a one-off timer (month 0 means none).
     */
    class TimerAdapter extends BaseGroupAdapter<Socket.TimeSetting> {

        public TimerAdapter(Context context, int layoutId, List<Socket.TimeSetting> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(ItemViewHolder holder, Socket.TimeSetting setting, int position) {
            // Example: hour 7 and min 5 show as "07:05"; Locale.US keeps the digits ASCII in every
            // locale.
            holder.setText(R.id.id_tv_adapter_time, String.format(Locale.US, "%02d:%02d", setting.hour, setting.min));
            // Example: month 3 and day 14 show "3/14"; month 0 leaves the date empty.
            holder.setText(R.id.id_tv_adapter_date, setting.month == 0 ? "" : setting.month + "/" + setting.day);
        }
    }
}

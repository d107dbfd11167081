/*
 * Loads the shared Voice for the mesh address from Voices, shows the groups from Groups in a
 * GroupAllAdapter grid and keeps the chosen controlled address in voice.ctrAddress, where -1 means
 * nothing chosen. initData builds the grid, shows the cached choice and requests the device state
 * 500 ms later. onStart installs the connection listener and a DeviceStateListener whose state
 * report overwrites the choice. Grid taps change voice.ctrAddress at once, before any save, and
 * Save sends it with DeviceCommands.setControlAddress.
 */
package com.raldazo.sheng.model.ui_sensor.voice;

import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import lib.common.util.DimensionUtils;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.DeviceStateListener;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Voice;
import com.raldazo.sheng.model.bean.light.Voices;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;
import com.raldazo.sheng.model.ui_sensor.adapter.GroupAllAdapter;

import java.util.Calendar;
import java.util.List;

/**
 * Screen for one voice controller: it lists the groups, with "all" (0xffff) first, lets the user
 * pick the one the controller drives and sends that choice. It needs the extra "VoiceMeshAddress".
 */
public class VoiceActivity extends BaseSensorActivity {

    public TextView idTvName;
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;

    private int meshAddress;
    /**
     * Shared object; taps and state reports write ctrAddress on it directly.
     */
    private Voice voice;
    private GroupAllAdapter groupAdapter;
    private ComTitleBar titleBar;

    /**
     * With nothing selected (-1) it prompts and sends nothing. Success shows after 1 s and the
     * screen closes 1 s later, with no reply awaited.
     */
    private void saveVoice() {
        // -1 arises from a tap that clears the choice or from a state report of 0.
        if (voice.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_voice_please_select_a_room));
            return;
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.setControlAddress(meshAddress, voice.ctrAddress);
        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            // This delay is posted from inside the first one, so the screen closes 2 s after Save.
            handler.postDelayed(this::finish, 1000);
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Groups are loaded again on each resume, so groups changed on another screen show here.
        refreshGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // voice is null when initData closed the screen for a missing controller.
        if (idTvName != null && voice != null) {
            idTvName.setText(voice.name);
        }
        // SocketActivity and other screens put their own listener on DeviceManager when they
        // start, so this one is set again each time this screen starts.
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
            public void onConnectFailed() {

            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onSensorUpdated() {

            }
        });
        // Only the state report (0xA5), which carries the controlled address, is acted on.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onSceneId(int sceneId) {

            }

            @Override
            public void onSocketState(int address, int port, int value, int status) {

            }

            @Override
            public void onSocketTiming(int scheId, int out, int dayOrWeek, int type, int action) {

            }

            @Override
            public void onDynamicScene(int sceneId, int status, int brightness, List<DynamicScene.ColorBean> colors) {

            }

            @Override
            public void onCurtainState(int preset, int out, boolean on, int port, int backward, int checkType) {

            }

            @Override
            public void onGroupScene(int ctrAddress, List<Integer> sceneIds, int mode) {
                // Applied on the UI thread because it updates the adapter; voice is checked since
                // initData may have closed the screen without one.
                runOnUiThread(() -> {
                    if (voice != null) {
                        // 0 means no room is set
                        voice.ctrAddress = ctrAddress == 0 ? -1 : ctrAddress;
                        // Example: a report of 0 clears the selection to -1, and a report of 5
                        // selects the group whose mesh address is 5.
                        groupAdapter.setSelectedMeshAddress(voice.ctrAddress);
                    }
                });
            }

            @Override
            public void onTimeSync(Calendar calendar) {

            }

            @Override
            public void onRemoved(int scheduleId) {

            }

            @Override
            public void onScheduleChanged(int groupAddress, int scheId, int status, int role) {

            }
        });
    }

    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedBySave() {
        saveVoice();
    }

    /**
     * Position 0 is "all". Tapping the selected entry again clears the choice to -1.
     */
    public void onViewItemClicked(int position) {
        // Position 0 sets 0xffff directly instead of reading an entry from the adapter.
        if (position == 0) {
            voice.ctrAddress = 0xffff;
        } else {
            Group group = groupAdapter.getItem(position);
            voice.ctrAddress = group.meshAddress;
        }
        // Example: with group 3 selected, tapping it gives 3, which matches, so the choice becomes
        // -1; tapping group 4 selects 4. Tapping "all" twice goes from 0xffff to -1.
        if (voice.ctrAddress == groupAdapter.getSelectedMeshAddress()) {
            voice.ctrAddress = -1;
        }
        groupAdapter.setSelectedMeshAddress(voice.ctrAddress);
    }

    @Override
    protected void onErrorDialogRetry() {
        // Retry runs the whole save again, including the check for no choice.
        saveVoice();
    }

    public void refreshGroups() {
        // Guarded because this public method can run before initData has created the adapter.
        if (groupAdapter != null) {
            groupAdapter.setData(Groups.getInstance().get());
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        setContentView(R.layout.activity_sensor_first_page);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(view -> {
            if (view.getId() == R.id.id_tv_base_titleleft) {
                // Back goes through showErrorBackDialog rather than a direct finish().
                showErrorBackDialog();
            }
        });
        // (width - 40 dp - 34 dp) / 100 dp columns, e.g. 2 on a 360 dp wide screen.
        int spanCount = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40) - DimensionUtils.dp2px(this, 34)) / DimensionUtils.dp2px(this, 100);
        // 20 dp on each side makes up the 40 dp that the column count subtracts.
        int padding = DimensionUtils.dp2px(this, 20);
        int paddingV = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(padding, paddingV, padding, paddingV);
        idGvGroup.setNumColumns(spanCount);
        // Created before the voice lookup, so refreshGroups in onResume has an adapter even when
        // the screen closes.
        groupAdapter = new GroupAllAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);

        meshAddress = getIntent().getIntExtra("VoiceMeshAddress", -1);
        voice = Voices.getInstance().getByMeshAddress(meshAddress);
        if (voice == null) {
            finish();
            return;
        }
        sensorMeshAddress = meshAddress;
        sensorType = voice.mode;
        // The shared layout's switch is hidden; this screen never uses it.
        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        idTvName.setText(voice.name);
        groupAdapter.setData(Groups.getInstance().get());
        // The cached address shows first; the state report requested below may replace it.
        groupAdapter.setSelectedMeshAddress(voice.ctrAddress);

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        // The state request goes out 500 ms after opening; the title follows 2 s later on a timer.
        handler.postDelayed(() -> {
            // The reply carrying the controlled address reaches onGroupScene of the state listener
            // set in onStart.
            DeviceCommands.requestState(meshAddress);
            handler.postDelayed(() -> showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success)), 2000);
        }, 500);
    }
}

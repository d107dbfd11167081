/*
 * Shows a scene switch's name and a grid of all groups, lets the user choose one group for the
 * switch to control, and sends that choice to the device. initData looks the switch up by the mesh
 * address passed in the intent and fills the grid. Half a second later it asks the device for the
 * switch's current data, and the reply arrives through onGroupScene, which highlights the stored
 * group. Taps on the grid change sceneSwitch.ctrAddress and the adapter's highlighted address
 * together, with -1 meaning no group. Saving sends ctrAddress and closes the screen after two
 * timed steps, and a long press opens SceneSwitchSettingActivity for the pressed group.
 */
package com.raldazo.sheng.model.ui_sensor.sceneswitch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.DimensionUtils;
import lib.common.util.IconUtils;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.DeviceStateListener;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.SceneSwitch;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

/**
 * Lets the user pick the group that a scene switch controls.
 */
public class SceneSwitchActivity extends BaseSensorActivity {

    // [ UI references ]
    public TextView idTvName;
    /**
     * These views and idTvName are set by SceneSwitchActivity_ViewBinding and are null before
     * binding runs and after unbind.
     */
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;

    private ComTitleBar titleBar;

    // [ Non-UI references ]
    /**
     * Mesh address of the scene switch being edited.
     */
    private int sceneSwitchMeshAddress;
    /**
     * Current sensor.
     */
    private SceneSwitch sceneSwitch;

    /**
     * GroupAdapter references.
     */
    private GroupAdapter groupAdapter;

    // ********************************* UI operation methods **********************************

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the group list each time the screen comes back to the foreground, for example
        // after SceneSwitchSettingActivity closes, so the grid shows the current contents of
        // Groups.
        refreshGroups();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_first_page);

        setStatusBarBackground(R.color.transparent);

        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);

        // Only the left title item is handled, and pressing it shows showErrorBackDialog instead
        // of closing the screen directly.
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    showErrorBackDialog();
                }
            }
        });

        // calculate column count and padding
        int numColumns = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40) - DimensionUtils.dp2px(this, 34)) / DimensionUtils.dp2px(this, 100);
        int padding = DimensionUtils.dp2px(this, 20);
        int paddingH = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(padding, paddingH, padding, paddingH);
        // numColumns fits 100 dp cells into the screen width minus 74 dp, using integer division:
        // on a 1080 px wide screen at 3 px per dp that is (1080 - 120 - 102) / 300 = 2 columns.
        idGvGroup.setNumColumns(numColumns);

        // init adapter
        groupAdapter = new GroupAdapter(this, R.layout.adapter_item_com_gv, null);
        // The adapter starts with no data and is given the group list below, once the scene switch
        // has been found.
        idGvGroup.setAdapter(groupAdapter);

        // get bundle data
        sceneSwitchMeshAddress = getIntent().getIntExtra("SceneSwitchMeshAddress", -1);
        // The address defaults to -1 when the extra is missing, and if no switch has the address,
        // the activity finishes before any text is set or any request is sent.
        sceneSwitch = SceneSwitchs.getInstance().getByMeshAddress(sceneSwitchMeshAddress);
        if (sceneSwitch == null) {
            finish();
            return;
        } else {
            // Copies the switch's address and mode into the sensor fields inherited from
            // BaseSensorActivity.
            sensorMeshAddress = sceneSwitchMeshAddress;
            sensorType = sceneSwitch.mode;
        }

        // UI operation
        makeInvisible(R.id.id_sbx_open);
        // Hides the open switch of the shared sensor layout and draws idTvMenu with a rounded
        // outline.
        setRoundBackground(idTvMenu, 1,
                R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color,
                R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        idTvName.setText(sceneSwitch.name);

        // Every group is listed, and which one is highlighted is decided later through
        // setSelectedAddress.
        groupAdapter.setData(Groups.getInstance().get());

        // request data.
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        // After 500 ms the same data request is sent three times in a row. Each reply reaches
        // onGroupScene, which overwrites ctrAddress and replaces the index list, so repeated
        // replies leave the same state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceCommands.requestSceneSwitchData(sceneSwitchMeshAddress);
                DeviceCommands.requestSceneSwitchData(sceneSwitchMeshAddress);
                DeviceCommands.requestSceneSwitchData(sceneSwitchMeshAddress);
                // Two seconds after the requests, the loading title changes to the success text on
                // a timer, without waiting for onGroupScene.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success));
                    }
                }, 2 * 1000);
            }
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // refresh the name; skipped when the activity was closed during setup
        if (idTvName != null && sceneSwitch != null) {
            idTvName.setText(sceneSwitch.name);
        }

        // Registers a listener that turns connection events into loading-dialog text, and the
        // events this screen does not use have empty bodies.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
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
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }
        });

        /**
         * DeviceState callback
         */
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onSceneId(int sceneId) {

            }

            @Override
            public void onScheduleChanged(int sceneId, int index, int color, int params) {

            }

            @Override
            public void onRemoved(int index) {

            }

            @Override
            public void onSocketState(int index, int switchState, int pn, int on) {

            }

            @Override
            public void onSocketTiming(int index, int pn, int type, int at, int dis) {

            }

            @Override
            public void onDynamicScene(int sceneId, int speed, int mode, List<DynamicScene.ColorBean> colors) {

            }

            @Override
            public void onGroupScene(int sceneId, List<Integer> indexList, int modeAc) {
                // The update is posted to the UI thread because it changes the adapter, and the
                // adapter's notifyDataSetChanged has to run there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sceneSwitch != null) {
                            // A scene id of 0 is stored as -1, the value that saveSettings treats
                            // as no group. Any other id is used as the controlled group's address,
                            // so 5 highlights the group whose meshAddress is 5.
                            sceneSwitch.ctrAddress = sceneId == 0 ? -1 : sceneId;
                            groupAdapter.setSelectedAddress(sceneSwitch.ctrAddress);
                            // The list is cleared before adding, so it holds only the latest
                            // reply's indices, and SceneSwitchSettingActivity reads this list to
                            // preselect scenes.
                            sceneSwitch.mCtrSceneIndexList.clear();
                            sceneSwitch.mCtrSceneIndexList.addAll(indexList);
                        }
                    }
                });
            }

            @Override
            public void onCurtainState(int index, int isOpen, boolean isOpen2, int percent, int position, int currentState) {

            }

            @Override
            public void onTimeSync(Calendar time) {

            }
        });
    }

    /**
     * onclick view items.
     */
    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    /**
     * onclick view items.
     */
    public void onViewClickedBySave() {
        saveSettings();
    }

    /**
     * onClick view items.
     */
    public void onViewItemClicked(int position) {
        Group group = groupAdapter.getItem(position);
        sceneSwitch.ctrAddress = group.meshAddress;
        // Tapping the highlighted group again deselects it. With group 3 highlighted, a tap on
        // group 3 sets ctrAddress to 3, which matches the selected address 3, so it is reset to
        // -1. A tap on group 4 just moves the highlight to 4.
        if (sceneSwitch.ctrAddress == groupAdapter.getSelectedAddress()) {
            sceneSwitch.ctrAddress = -1;
        }
        groupAdapter.setSelectedAddress(sceneSwitch.ctrAddress);

    }

    /**
     * onLongClick view items.
     */
    public boolean onViewItemLongClicked(int position) {
        Group group = groupAdapter.getItem(position);
        int groupAddress = group.meshAddress;
        // The setting screen is given both mesh addresses and looks the switch and the group up
        // itself.
        Intent intent = new Intent(this, SceneSwitchSettingActivity.class);
        intent.putExtra("SceneSwitchMeshAddress", sceneSwitchMeshAddress);
        intent.putExtra("GroupMeshAddress", groupAddress);
        startActivity(intent);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    protected void onErrorDialogRetry() {
        // A retry from the error dialog repeats the whole save.
        saveSettings();
    }

    // ********************************* public method **********************************

    public void refreshGroups() {
        // Does nothing until initData has created the adapter.
        if (groupAdapter != null) {
            groupAdapter.setData(Groups.getInstance().get());
        }
    }

    // ********************************* private method **********************************

    private void saveSettings() {
        // With no group chosen (ctrAddress -1), nothing is sent, and the loading dialog is reused
        // to show the prompt to pick a room.
        if (sceneSwitch.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_sceneswitch_please_select_a_room));
            return;
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        // Only the control address is sent here, while a group's scene list is sent from
        // SceneSwitchSettingActivity.
        DeviceCommands.setControlAddress(sceneSwitchMeshAddress, sceneSwitch.ctrAddress);
        // Success is shown one second after sending and the screen closes a second after that, and
        // no device reply is awaited.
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

    // ********************************** Inner class ********************************

    /**
     * Group list adapter.
     */
    class GroupAdapter extends BaseGroupAdapter<Group> {

        /**
         * Mesh address of the highlighted group, where -1, the initial value, is what this screen
         * uses for no selection.
         */
        private int selectedAddress = -1;

        public GroupAdapter(Context context, int layoutId, List<Group> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        protected void convert(ItemViewHolder holder, Group group, int position) {
            holder.setText(R.id.id_tv_adapter_com, group.name);
            holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(SceneSwitchActivity.this, group.icon));
            // Both branches set the text colour, the icon's selected state and the check mark, so
            // a cell never keeps the look of an earlier row.
            if (group.meshAddress == selectedAddress) {
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                holder.setSelected(R.id.id_iv_adapter_com, true);
                holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            } else {
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                holder.setSelected(R.id.id_iv_adapter_com, false);
                holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }

        @Override
        public Group getItem(int position) {
            return super.getItem(position);
        }

        public void setSelectedAddress(int selectedAddress) {
            this.selectedAddress = selectedAddress;
            // Redraws every cell, so the old highlight is cleared and the new one is shown.
            notifyDataSetChanged();
        }

        public int getSelectedAddress() {
            return selectedAddress;
        }
    }
}

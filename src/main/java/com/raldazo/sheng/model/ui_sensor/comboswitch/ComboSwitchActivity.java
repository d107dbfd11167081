/*
 * Lets the user choose what a combo switch controls: in normal mode either one group or 'all'
 * (address 65535), in group mode one group whose own settings open on long press. initData finds
 * the switch by the mesh address passed in the intent, builds the group grid and asks the device
 * for its current settings. State reported in onGroupScene then sets the mode, the selected
 * address and the scene list. Item taps update comboSwitch.ctrAddress and the grid highlight
 * together, and saving sends that address before closing.
 */
package com.raldazo.sheng.model.ui_sensor.comboswitch;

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
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.appconfig.connection.DeviceStateListener;
import com.raldazo.sheng.model.bean.light.ComboSwitch;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

public class ComboSwitchActivity extends BaseSensorActivity {
    public TextView idTvName;
    public TextView idTvMenu;
    public TouchButton idTbChoose;
    public GridView idGvGroup;
    public Button idBtSave;

    private ComTitleBar titleBar;

    /**
     * Read by GroupGridAdapter on every count and item lookup, so whenever it changes the adapter
     * has to be notified or positions and rows drift apart.
     */
    public boolean groupMode = false;

    private GroupGridAdapter groupAdapter;

    /**
     * Taken from the intent extra, -1 when absent; it addresses every command sent to the switch
     * and is forwarded to the settings screen.
     */
    private int comboSwitchMeshAddress;
    /**
     * Holds the working selection in ctrAddress, where -1 means nothing chosen and 65535 means all
     * groups; saveSettings reads it.
     */
    private ComboSwitch comboSwitch;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the group list each time the screen comes to the front, for example after
        // returning from the per-group settings screen, so the grid shows changes made there.
        refreshGroupAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 显示名称
        if(idTvName != null && comboSwitch != null){
            idTvName.setText(comboSwitch.name);
        }
        // 添加监听
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            // Connection events only drive the loading overlay; light, sensor and connect-failure
            // events are ignored on this screen.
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
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }
        });

        // Of the device callbacks only onGroupScene is handled; it carries the control address,
        // the scene id list and the mode reported by the switch.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onSceneId(int sceneId) {

            }

            @Override
            public void onGroupScene(int ctrAddress, List<Integer> sceneIdList, int type) {
                // The callback may arrive off the main thread, so the view and adapter updates are
                // posted to the UI thread.
                ComboSwitchActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(comboSwitch != null){
                            // A reported address of 0 becomes -1, the value this screen uses for
                            // no selection, so nothing is highlighted and save asks for a choice.
                            comboSwitch.ctrAddress = ctrAddress == 0 ? -1 : ctrAddress;
                            groupAdapter.setSelectedMeshAddress(comboSwitch.ctrAddress);
                            comboSwitch.mCtrSceneIndexList.clear();
                            comboSwitch.mCtrSceneIndexList.addAll(sceneIdList);
                            // Type 1 selects normal mode and type 2 group mode, with the toggle
                            // index and groupMode set together; any other type leaves the current
                            // mode unchanged.
                            switch (type) {
                                case 1:
                                    groupMode = false;
                                    idTbChoose.setIndex(0);
                                    // A second notify is needed because setSelectedMeshAddress
                                    // redrew before groupMode changed, and the row count differs
                                    // by one between the modes.
                                    if (groupAdapter != null) {
                                        groupAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 2:
                                    groupMode = true;
                                    idTbChoose.setIndex(1);
                                    if (groupAdapter != null) {
                                        groupAdapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onSocketState(int meshAddress, int socketType, int socketIndex, int socketState) {

            }

            @Override
            public void onSocketTiming(int meshAddress, int socketType, int socketIndex, int position, int seconds) {

            }

            @Override
            public void onDynamicScene(int meshAddress, int mode, int duration, List<DynamicScene.ColorBean> data) {
            }

            @Override
            public void onCurtainState(int meshAddress, int position, boolean inPosition, int topPosition, int bottomPosition, int motorDirection) {

            }

            @Override
            public void onTimeSync(Calendar calendar) {

            }

            @Override
            public void onRemoved(int removedMeshAddress) {

            }

            @Override
            public void onScheduleChanged(int deviceType, int index, int meshAddress, int schedulerIndex) {

            }
        });
    }

    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedBySave() {
        saveSettings();
    }

    /**
     * Maps a tapped position to an address. In group mode positions match the group list directly;
     * in normal mode position 0 is the 'all' row and group n sits at position n+1.
     */
    public void onViewItemClicked(int position) {
        if (groupMode) {
            Group group = groupAdapter.getItem(position);
            comboSwitch.ctrAddress = group.meshAddress;
        } else {
            if (position == 0) {
                // 65535 表示全部
                comboSwitch.ctrAddress = (65535);
            } else {
                final Group group = groupAdapter.getItem(position);
                comboSwitch.ctrAddress = (group.meshAddress);
            }
        }
        // Tapping the entry that is already highlighted clears it: with group 5 selected, tapping
        // group 5 again sets ctrAddress to -1 and removes the highlight.
        if(comboSwitch.ctrAddress == groupAdapter.getSelectedMeshAddress())
            comboSwitch.ctrAddress = -1;
        groupAdapter.setSelectedMeshAddress(comboSwitch.ctrAddress);
    }

    /**
     * Long press only acts in group mode, where it opens the settings screen for the pressed
     * group; returning true in both cases consumes the gesture, so no item click follows.
     */
    public boolean onViewItemLongClicked(int position) {
        if (!groupMode) {
            return true;
        }
        int groupMeshAddress = groupAdapter.getItem(position).meshAddress;
        Intent intent = new Intent(this, ComboSwitchSettingActivity.class);
        intent.putExtra("ComboSwitchMeshAddress", comboSwitchMeshAddress);
        intent.putExtra("GroupMeshAddress", groupMeshAddress);
        startActivity(intent);
        return true;
    }


    @Override
    protected void onErrorDialogRetry() {
        // Retrying from the error dialog runs the save again with the current selection.
        saveSettings();
    }

    /**
     * Sends the chosen control address and closes the screen. The success title is shown on a
     * timer one second after sending, and the screen finishes one second after that, without
     * waiting for a reply from the switch.
     */
    private void saveSettings() {
        // With nothing selected no command is sent; the loading overlay shows a prompt to pick a
        // room instead.
        if(comboSwitch.ctrAddress == -1){
            showLoading();
            showLoadingMessage(getString(R.string.ac_switchcombo_please_select_a_room));
            return;
        }
        final int controllAddress = comboSwitch.ctrAddress;
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.setControlAddress(comboSwitchMeshAddress, controllAddress);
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

    public void refreshGroupAdapter() {
        // The null check covers calls made before initData has created the adapter.
        if (groupAdapter != null) {
            groupAdapter.setData(Groups.getInstance().get());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_first_page_combo_switch);
        setStatusBarBackground(R.color.transparent);

        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_tv_base_titleleft:
                        // Back in the title bar goes through showErrorBackDialog rather than
                        // calling finish here.
                        showErrorBackDialog();
                        break;
                }
            }

        });

        hideView(R.id.id_sbx_open);

        // 设置菜单栏样式
        setRoundBackgroundDp(idTvMenu, 1, 8.0F,
                R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color,
                R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);

        // 设置选择框
        idTbChoose.setItems(getResources().getStringArray(R.array.switch_mode));
        idTbChoose.setOnChooseItemListener(new TouchButton.OnChooseItemListener() {
            @Override
            public void onItemChosen(int position, String text) {
                // Each toggle change sends the matching mode command to the switch right away,
                // separately from the Save button.
                if (position == 0) {
                    groupMode = false;
                    // 发送切换指令
                    DeviceCommands.setNormalMode(comboSwitchMeshAddress);
                } else if (position == 1){
                    groupMode = true;
                    // "all" is only valid in normal mode
                    if (comboSwitch.ctrAddress == 65535) {
                        // Clearing both the switch's address and the highlight leaves no
                        // selection, so save asks for a choice until a group is tapped.
                        comboSwitch.ctrAddress = -1;
                        groupAdapter.setSelectedMeshAddress(-1);
                    }
                    // 发送切换指令
                    DeviceCommands.setGroupMode(comboSwitchMeshAddress);
                }
                // Needed because the 'all' row appears or disappears with groupMode, which changes
                // the row count by one.
                if (groupAdapter != null) {
                    groupAdapter.notifyDataSetChanged();
                }
            }
        });

        // Columns are the usable width divided by a 100dp cell, rounded down: at 3 px per dp on a
        // 1080 px screen, (1080 - 120 - 102) / 300 = 2 columns.
        int gvColsCount = (DimensionUtils.getScreenWidth(this)
                - DimensionUtils.dp2px(this, 40.0F) - DimensionUtils.dp2px(this, 34.0F)) / DimensionUtils.dp2px(this, 100.0F);
        int paddingWidth = DimensionUtils.dp2px(this, 20.0F);
        int paddingHeight = DimensionUtils.dp2px(this, 15.0F);
        idGvGroup.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
        idGvGroup.setNumColumns(gvColsCount);

        // 绑定适配器
        groupAdapter = new GroupGridAdapter(this, R.layout.adapter_item_com_gv, null);
        // The adapter starts with no data; the groups are loaded only after the switch has been
        // found.
        idGvGroup.setAdapter(groupAdapter);


        comboSwitchMeshAddress = getIntent().getIntExtra("ComboSwitchMeshAddress", -1);
        comboSwitch = ComboSwitchs.getInstance().getByMeshAddress(comboSwitchMeshAddress);
        // An unknown or missing mesh address closes the screen at once, before any command is sent
        // or any loading is shown.
        if(comboSwitch == null){
            finish();
            return;
        }
        // The switch's address and mode are stored in the sensor fields this activity inherits.
        this.sensorMeshAddress = comboSwitchMeshAddress;
        this.sensorType = comboSwitch.mode;

        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1,
                R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color,
                R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        idTvName.setText(comboSwitch.name);

        // 更新分组列表
        groupAdapter.setData(Groups.getInstance().get());

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        // After a 500 ms delay the info request is sent three times in a row, and 2 s later the
        // success title is shown on a timer; the selection itself only changes when onGroupScene
        // delivers the switch's state.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取原设备信息
                DeviceCommands.requestComboSwitchInfo(comboSwitchMeshAddress);
                DeviceCommands.requestComboSwitchInfo(comboSwitchMeshAddress);
                DeviceCommands.requestComboSwitchInfo(comboSwitchMeshAddress);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success));
                    }
                }, 2000);
            }
        }, 500);
    }


    /**
     * Grid adapter whose leading 'all' row exists only in normal mode, reading the activity's
     * groupMode each time. With 3 groups, normal mode shows 4 rows and position 1 is the first
     * group, while group mode shows 3 rows and position 1 is the second group.
     */
    class GroupGridAdapter extends BaseGroupAdapter<Group> {
        /**
         * Kept separate from comboSwitch.ctrAddress; the activity calls setSelectedMeshAddress
         * after each change so both stay equal.
         */
        private int selectedMeshAddress = -1;

        public GroupGridAdapter(Context context, int res, List<Group> data) {
            super(context, res, data);
        }

        @Override
        public int getCount() {
            return groupMode ? super.getCount() : super.getCount() + 1;
        }

        @Override
        protected void convert(ItemViewHolder itemViewHolder, Group group, int position) {
            if (!groupMode && position == 0) {
                itemViewHolder.setText(R.id.id_tv_adapter_com, getString(R.string.ac_assessories_all));
                itemViewHolder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(ComboSwitchActivity.this, "xml_group_on_or_off"));
                // 0xffff is the same 65535 that item taps store for 'all'.
                if(selectedMeshAddress == 0xffff) {
                    itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    itemViewHolder.setSelected(R.id.id_iv_adapter_com, true);
                    itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                }else{
                    itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    itemViewHolder.setSelected(R.id.id_iv_adapter_com, false);
                    itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            } else {
                itemViewHolder.setText(R.id.id_tv_adapter_com, group.name);
                itemViewHolder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(ComboSwitchActivity.this, group.icon));
                if(group.meshAddress == selectedMeshAddress) {
                    itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    itemViewHolder.setSelected(R.id.id_iv_adapter_com, true);
                    itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                }else {
                    itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    itemViewHolder.setSelected(R.id.id_iv_adapter_com, false);
                    itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public Group getItem(int position) {
            if (!groupMode) {
                if (position == 0) {
                    // Returns null for the 'all' row. Neither item handler asks for it: the click
                    // handler treats position 0 separately, and long press only works in group
                    // mode.
                    return null;
                } else {
                    position = position - 1;
                }
            }
            return super.getItem(position);
        }

        public void setSelectedMeshAddress(int selectedMeshAddress) {
            this.selectedMeshAddress = selectedMeshAddress;
            // Redraws at once, so callers need no separate notify unless groupMode also changes.
            notifyDataSetChanged();
        }

        public int getSelectedMeshAddress() {
            return selectedMeshAddress;
        }
    }
}

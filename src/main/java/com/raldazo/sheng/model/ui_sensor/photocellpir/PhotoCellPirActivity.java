/*
 * Lets the user choose which group, or all groups, a photocell PIR sensor controls, and binds that
 * choice with one command. initData sizes a grid to the screen, loads the sensor by the mesh
 * address in the intent and requests its stored settings. The schedule callback registered in
 * onStart writes any reply into the sensor object and highlights its control address. A tap
 * toggles a tile, save sends the selection, and a long press opens PhotoCellPirSettingActivity2
 * for that tile. The grid adapter puts an extra "all" tile at position 0, so grid positions run
 * one ahead of the group list.
 */
package com.raldazo.sheng.model.ui_sensor.photocellpir;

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
import com.raldazo.sheng.model.bean.light.PhotoCellPir;
import com.raldazo.sheng.model.bean.light.PhotoCellPirs;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

/**
 * photoCellPir 选择控制的房间
 */
public class PhotoCellPirActivity extends BaseSensorActivity {

    public TextView idTvName;
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;

    //photoCellPir的mesh地址
    private int meshAddress;
    /**
     * Shared sensor object; its ctrAddress holds the current selection, with -1 for none, and is
     * the value save sends.
     */
    private PhotoCellPir photoCellPir;

    private GroupAdapter groupAdapter;

    private ComTitleBar titleBar;

    @SuppressWarnings("all")
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_first_page);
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
                        showErrorBackDialog();
                        break;
                }
            }
        });

        // Grid width is the screen width less 40 dp and 34 dp of margins, and the columns are that
        // width divided by 100 dp, rounded down. A 360 dp screen leaves 286 dp, which gives 2
        // columns.
        int gvWith = DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 20 * 2) - DimensionUtils.dp2px(this, 17 * 2);
        //每列宽100dp
        int columns = gvWith / DimensionUtils.dp2px(this, 100);
        int padding3 = DimensionUtils.dp2px(this, 20);
        int padding4 = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(padding3, padding4, padding3, padding4);
        idGvGroup.setNumColumns(columns);
        // Starts with null data; the group list is set only once the sensor is found.
        groupAdapter = new GroupAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);


        //1.获取信息
        meshAddress = getIntent().getIntExtra("PhotoCellPirMeshAddress", -1);
        photoCellPir = PhotoCellPirs.getInstance().getByMeshAddress(meshAddress);
        if (photoCellPir == null) {
            finish();
            return;
        }
        //photocell序号
        sensorMeshAddress = meshAddress;
        sensorType = photoCellPir.mode;

        //2.加载页面
        //隐藏开启与关闭功能
        makeInvisible(R.id.id_sbx_open);
        //1.点击菜单的背景
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        //2.名字
        idTvName.setText(photoCellPir.name);
        //3.加载分组列表
        groupAdapter.setData(Groups.getInstance().get());

        //加载房间的情况
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        // After 500 ms the settings request is sent three times in a row. The success title
        // follows 2 s later without checking whether any reply came.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceCommands.requestPirSettings(meshAddress);
                DeviceCommands.requestPirSettings(meshAddress);
                DeviceCommands.requestPirSettings(meshAddress);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success));
                    }
                }, 2000);
            }
        }, 500);

    }



    @Override
    protected void onResume() {
        super.onResume();
        //刷新分组情况
        refreshGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();

        //a.名字
        if (idTvName != null && photoCellPir != null) {
            idTvName.setText(photoCellPir.name);
        }

        // Replaces the manager's single connection listener so connection events drive this
        // screen's loading dialog.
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
            }

            @Override
            public void onLightUpdated() {
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }
        });

        // Installs a device-state listener whose callbacks all do nothing, replacing whatever
        // listener was set before.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onSceneId(int sceneId) {

            }

            @Override
            public void onTimeSync(Calendar calendar) {

            }

            @Override
            public void onRemoved(int index) {

            }

            @Override
            public void onSocketState(int meshAddress, int state1, int state2, int state3) {

            }

            @Override
            public void onSocketTiming(int address, int startTime, int endTime, int repeat, int dateBuff) {

            }

            @Override
            public void onCurtainState(int meshAddress, int openProgress, boolean isOpen, int laststate, int leftP, int rightP) {

            }

            @Override
            public void onGroupScene(int address, List<Integer> members, int sceneId) {

            }

            @Override
            public void onDynamicScene(int groupAddress, int setId, int time, List<DynamicScene.ColorBean> list) {

            }

            @Override
            public void onScheduleChanged(int address, int state1, int state2, int state3) {
            }
        });

        DeviceStateListener.getInstance().setScheduleCallback(new DeviceStateListener.DeviceCallback.ScheduleCallback() {
            @Override
            public void onScheduleReceived(int address, int min, int max, int time, int lux) {
                // Applies the reply on the UI thread. A control address of 0 is stored as -1,
                // meaning no tile is selected, and the grid highlight follows ctrAddress.
                runOnUiThread(() -> {
                    if (photoCellPir != null) {
                        photoCellPir.ctrAddress = (address == 0) ? -1 : address;
                        photoCellPir.OnProgress = min;
                        photoCellPir.OffProgress = max;
                        photoCellPir.time = time;
                        photoCellPir.setLux = lux;
                        groupAdapter.setSelectedMesh(photoCellPir.ctrAddress);
                    }
                });
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the schedule callback is cleared; the connection and device-state listeners stay in
        // place.
        DeviceStateListener.getInstance().setScheduleCallback(null);
    }

    //----------------------------------分项----------------------------------
    public void onViewClickedByMenu() {
        // The menu tap opens the light setting popup anchored to the menu text.
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedBySave() {
        saveRoomSetting();
    }

    @Override
    protected void onErrorDialogRetry() {
        saveRoomSetting();
    }

    //----------------------------------加载----------------------------------

    public void refreshGroups() {
        // Skipped when initData closed the screen before creating the adapter.
        if (groupAdapter != null) {
            groupAdapter.setData(Groups.getInstance().get());
        }
    }

    /*保存点击事件*/
    private void saveRoomSetting() {

        // A ctrAddress of -1 means no tile is selected, so a message is shown and nothing is sent.
        if (photoCellPir.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_pir_please_select_a_room));
            return;
        }

        //2.发送命令
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.bindPirControlAddress(meshAddress, photoCellPir.ctrAddress);
        //2.延时1秒显示结果后关闭
        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            handler.postDelayed(() -> finish(), 1000);
        }, 1000);

    }

    //----------------------------------分组----------------------------------
    public void onViewItemClicked(int position) {
        // Position 0 is the all tile and maps to 65535; any other position maps to its group's
        // mesh address through getItem's offset.
        if (position == 0) {
            photoCellPir.ctrAddress = 65535;
        } else {
            //不一样，有alltiem
            Group group = groupAdapter.getItem(position);
            photoCellPir.ctrAddress = group.meshAddress;
        }
        // 再次点击取消房间
        if (photoCellPir.ctrAddress == groupAdapter.getSelectedMesh()) {
            photoCellPir.ctrAddress = -1;
        }
        //1.高亮显示
        groupAdapter.setSelectedMesh(photoCellPir.ctrAddress);
    }

    /**
     * Opens the settings screen for the pressed tile without changing the selection, and returns
     * true so that no tap follows the long press.
     */
    public boolean onViewItemLongClicked(int position) {
        int groupMeshAddress;
        String groupName = getString(R.string.ac_assessories_all);
        if (position == 0) {
            groupMeshAddress = 65535;
        } else {
            //不一样，有alltiem
            Group group = groupAdapter.getItem(position);
            groupMeshAddress = group.meshAddress;
            groupName = group.name;
        }
        // The group is prepared on the device before the settings screen starts.
        DeviceCommands.prepareGroupSetting(groupMeshAddress);
        Intent intent = new Intent(this, PhotoCellPirSettingActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PhotoCellPirMeshAddress", photoCellPir.meshAddress);
        bundle.putInt("GroupMeshAddress", groupMeshAddress);
        // Passes the time and on/off values from the latest schedule reply, or whatever the object
        // held before one arrived.
        bundle.putInt("PhotoCellPirChoiceTime", photoCellPir.time);
        bundle.putInt("PhotoCellPirONPro", photoCellPir.OnProgress);
        bundle.putInt("PhotoCellPirOFFPro", photoCellPir.OffProgress);

        bundle.putString("PhotoCellPirGroupName", groupName);
        intent.putExtra("PhotoCellPirChoiceInfo", bundle);
        startActivity(intent);
        return true;
    }

    //----------------------------------内部类----------------------------------

    class GroupAdapter extends BaseGroupAdapter<Group> {

        /**
         * Mesh address of the highlighted tile: 65535 highlights the all tile and -1 highlights
         * none.
         */
        private int selectedMesh = -1;

        public GroupAdapter(Context context, int layoutResId, List<Group> data) {
            super(context, layoutResId, data);
        }

        @Override
        public int getCount() {
            // One extra cell for the all tile, so three groups show four tiles.
            return super.getCount() + 1;
        }

        @Override
        protected void convert(ItemViewHolder viewHolder, Group item, int position) {
            //所有的
            if (position == 0) {
                viewHolder.setText(R.id.id_tv_adapter_com, getString(R.string.ac_assessories_all));
                viewHolder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(PhotoCellPirActivity.this, "xml_group_on_or_off"));
                if (selectedMesh == 65535) {
                    viewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    viewHolder.setSelected(R.id.id_iv_adapter_com, true);
                    viewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    viewHolder.setSelected(R.id.id_iv_adapter_com, false);
                    viewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            }
            else {
                viewHolder.setText(R.id.id_tv_adapter_com, item.name);
                viewHolder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(PhotoCellPirActivity.this, item.icon));
                if (item.meshAddress == selectedMesh) {
                    viewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    viewHolder.setSelected(R.id.id_iv_adapter_com, true);
                    viewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    viewHolder.setSelected(R.id.id_iv_adapter_com, false);
                    viewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public Group getItem(int position) {
            // Returns null for the all tile and shifts every other position back by one, so
            // position 3 gives the group at index 2.
            if (position == 0) {
                return null;
            } else {
                return super.getItem(position - 1);
            }
        }

        public void setSelectedMesh(int selectedMesh) {
            // Every change of selection redraws the whole grid.
            this.selectedMesh = selectedMesh;
            notifyDataSetChanged();
        }

        public int getSelectedMesh() {
            return selectedMesh;
        }
    }
}

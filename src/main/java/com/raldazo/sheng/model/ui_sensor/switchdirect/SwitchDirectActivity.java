/*
 * Lets the user pick one group as the control target of the switch device named by the
 * SwitchDirectMeshAddress extra. initData fills a grid with every group, then after 500 ms sends
 * control-group requests and posts LoadDataTask two seconds later. The onGroupScene callback
 * registered in onStart marks the reported group and, except for types 53 and 56, copies the scene
 * index list; those two types get the list through a separate list callback. A tap toggles the
 * chosen group, a long press opens SwitchDirectSettingActivity for that group, and save sends the
 * choice and closes the screen.
 */
package com.raldazo.sheng.model.ui_sensor.switchdirect;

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
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

public class SwitchDirectActivity extends BaseSensorActivity {

    private ComTitleBar titleBar;
    public TextView idTvName;
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;

    /**
     * Package-private because LoadDataTask reads it; -1 when the intent carries no
     * SwitchDirectMeshAddress extra.
     */
    int meshAddress;
    /**
     * Device record looked up by meshAddress; its ctrAddress holds the chosen group, with -1
     * meaning none.
     */
    private SwitchDirect switchDirect;

    private GroupAdapter groupAdapter;

    /**
     * Grid adapter that highlights the group whose meshAddress equals selectedAddress.
     */
    class GroupAdapter extends BaseGroupAdapter<Group> {

        /**
         * -1 is the value callers use for no selection.
         */
        private int selectedAddress = -1;

        public GroupAdapter(final Context context, final int layoutId, final List<Group> mList) {
            super(context, layoutId, mList);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        protected void convert(ItemViewHolder helper, final Group item, final int position) {
            helper.setText(R.id.id_tv_adapter_com, item.name);
            helper.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(SwitchDirectActivity.this, item.icon));

            // Selection is matched by mesh address rather than by position, so it survives setData
            // reloads and reordering of the group list.
            if (item.meshAddress == selectedAddress) {
                helper.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                helper.setSelected(R.id.id_iv_adapter_com, true);
                View view = helper.getView(R.id.id_iv_adapter_com_choose);
                view.setVisibility(View.VISIBLE);
            } else {
                helper.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                helper.setSelected(R.id.id_iv_adapter_com, false);
                View view = helper.getView(R.id.id_iv_adapter_com_choose);
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public Group getItem(int position) {
            return (Group) super.getItem(position);
        }

        /**
         * notifyDataSetChanged redraws every cell, so the old highlight is cleared and the new one
         * drawn.
         */
        public void setSelectedAddress(int selectedAddress) {
            this.selectedAddress = selectedAddress;
            notifyDataSetChanged();
        }

        public int getSelectedAddress() {
            return selectedAddress;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_first_page);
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

        // Columns are however many 100 dp cells fit after 40 dp and 34 dp are taken off the screen
        // width; for example 1080 px at density 3 gives (1080 - 120 - 102) / 300 = 2 by integer
        // division.
        int mGvColNum = (DimensionUtils.getScreenWidth(this)
                - DimensionUtils.dp2px(this, 40.0F) - DimensionUtils.dp2px(this, 34.0F))
                / DimensionUtils.dp2px(this, 100.0F);
        int horPadding = DimensionUtils.dp2px(this, 20);
        int verPadding = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(horPadding, verPadding, horPadding, verPadding);
        idGvGroup.setNumColumns(mGvColNum);
        // Starts with no data; the group list is set once the device record has been found.
        groupAdapter = new GroupAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);

        meshAddress = getIntent().getIntExtra("SwitchDirectMeshAddress", -1);
        switchDirect = SwitchDirects.getInstance().getByMeshAddress(meshAddress);
        // When SwitchDirects has no record for this address the screen closes, and the return
        // keeps the remaining setup from dereferencing a null switchDirect.
        if (switchDirect == null) {
            finish();
            return;
        }

        // Base-class fields; sensorType decides, in LoadDataTask and in the callbacks, whether the
        // scene list comes through the separate list callback.
        sensorMeshAddress = meshAddress;
        sensorType = switchDirect.mode;

        makeInvisible(R.id.id_sbx_open);
        //更新名字状态
        setRoundBackground(idTvMenu, 1,
                R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color,
                R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        idTvName.setText(switchDirect.name);
        groupAdapter.setData(Groups.getInstance().get());

        // LoadDataTask changes this overlay to a success title about 2.5 seconds from now (500 ms
        // plus 2000 ms).
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        handler.postDelayed(() -> {
            // The same control-group request is sent three times in a row, with no delay between
            // them.
            DeviceCommands.requestControlGroup(meshAddress);
            DeviceCommands.requestControlGroup(meshAddress);
            DeviceCommands.requestControlGroup(meshAddress);
            handler.postDelayed(new LoadDataTask(this), 2000);
        }, 500);
    }

    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    /**
     * Toggles the target: tapping the highlighted group clears it. With 0x8002 selected, tapping
     * 0x8002 leaves ctrAddress -1 and no highlight, while tapping 0x8003 makes 0x8003 the target.
     * Only the in-memory record changes until save.
     */
    public void onViewItemClicked(int position) {
        Group group = groupAdapter.getItem(position);
        switchDirect.ctrAddress = group.meshAddress;
        if (switchDirect.ctrAddress == groupAdapter.getSelectedAddress()) {
            switchDirect.ctrAddress = -1;
        }
        groupAdapter.setSelectedAddress(switchDirect.ctrAddress);
    }

    /**
     * Opens the scene settings for the pressed group without changing the selection; returning
     * true consumes the long press, so the grid does not also fire an item click.
     */
    public boolean onViewItemLongClicked(int position) {
        Group group = groupAdapter.getItem(position);
        int sceneGroupAddress = group.meshAddress;
        Intent intent = new Intent(this, SwitchDirectSettingActivity.class);
        intent.putExtra("SwitchDirectMeshAddress", meshAddress);
        intent.putExtra("GroupMeshAddress", sceneGroupAddress);
        startActivity(intent);
        return true;
    }

    public void onViewClickedBySave() {
        saveSwitchDirect();
    }

    @Override
    protected void onErrorDialogRetry() {
        saveSwitchDirect();
    }

    /**
     * Nothing is sent while no group is chosen; the overlay shows a prompt message instead.
     */
    private void saveSwitchDirect() {
        if (switchDirect.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_sceneswitch_please_select_a_room));
            return;
        }

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));

        // No acknowledgement is awaited: one second after sending, the overlay shows success, and
        // one second later the screen finishes.
        DeviceCommands.setControlGroup(meshAddress, switchDirect.ctrAddress);
        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            handler.postDelayed(() -> finish(), 1000);
        }, 1000);
    }

    /**
     * Clears the list callback registered in onStart for types 53 and 56.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceStateListener.getInstance().setListCallback(null);
    }

    /**
     * Reloads the group list each time the screen returns to the foreground, for instance after
     * SwitchDirectSettingActivity closes; the highlight survives because it is keyed by mesh
     * address.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 刷新名字
        if (idTvName != null) {
            if (switchDirect != null) {
                idTvName.setText(switchDirect.name);
            }
        }

        // Maps each connection stage to loading-overlay text; the last three callbacks are left
        // empty.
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
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onSensorUpdated() {

            }
        });


        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onGroupScene(final int sceneGroupAddress,
                                     final List<Integer> sceneIndexList, int type) {
                // The update runs on the UI thread because it touches the adapter and its views.
                runOnUiThread(() -> {
                    if (switchDirect != null) {
                        // A reported address of 0 means no group and becomes -1, the same value
                        // the tap toggle and save use; any other value is highlighted if a group
                        // has that address.
                        switchDirect.ctrAddress = sceneGroupAddress == 0x00 ? -1 : sceneGroupAddress;
                        groupAdapter.setSelectedAddress(switchDirect.ctrAddress);
                        //模式53和56的场景列表由单独的回调上报
                        if (sensorType != 53
                                && sensorType != 56) {
                            switchDirect.mCtrSceneIndexList.clear();
                            switchDirect.mCtrSceneIndexList.addAll(sceneIndexList);
                        }
                    }
                });
            }

            @Override
            public void onSocketState(int on, int brightness, int colorTemp, int deviceState) {
            }

            @Override
            public void onSocketTiming(int delay, int timingOff, int timingOn, int totalHours, int hour) {
            }

            @Override
            public void onTimeSync(Calendar calendar) {
            }

            @Override
            public void onDynamicScene(int mode, int time, int ballCount, List<DynamicScene.ColorBean> colors) {

            }

            @Override
            public void onRemoved(int meshAddress) {
            }

            @Override
            public void onScheduleChanged(int index, int enabled, int reserved, int apply) {
            }

            @Override
            public void onCurtainState(int on, int position, boolean isSlowStop, int slowStopState,
                                       int direct, int dragState) {
            }

            @Override
            public void onSceneId(int sceneId) {
            }
        });

        if (sensorType == 53 ||
                sensorType == 56) {
            // Only types 53 and 56 register this callback, and onDestroy clears it.
            DeviceStateListener.getInstance().setListCallback(new DeviceStateListener.DeviceCallback.ListCallback() {
                @Override
                public void onListReceived(List<Integer> list) {
                    // Replaces the scene index list with the received one on the UI thread.
                    runOnUiThread(() -> {
                        if (sensorType == 53
                                || sensorType == 56) {
                            switchDirect.mCtrSceneIndexList.clear();
                            switchDirect.mCtrSceneIndexList.addAll(list);
                        }
                    });
                }
            });
        }
    }

    public void refreshGroups() {
        // The null check covers calls made before initData has created the adapter.
        if (groupAdapter != null) {
            //所有的Group都显示
            groupAdapter.setData(Groups.getInstance().get());
        }
    }
}

/*
 * Lets the user choose which group a dynamic scene controls, and opens a per-group setting screen
 * on long press. initData reads the scene's mesh address from the intent and fills the grid with
 * the "all" entry plus every group. After half a second it asks the device for its current scene
 * data. The reply arrives through DeviceStateListener.onDynamicScene, which writes it into the
 * scene and moves the grid highlight. onStart registers the connection and device-state listeners,
 * onResume reloads the group list, and saveScene sends only the chosen control address before
 * closing.
 */
package com.raldazo.sheng.model.ui_sensor.dynamicscene;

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
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

public class DynamicSceneNewActivity extends BaseSensorActivity {
    /**
     * Public view fields assigned from outside the class; initData and the click handlers use them
     * without null checks.
     */
    public TextView idTvName;
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;

    private ComTitleBar titleBar;

    /**
     * Device mesh address from the intent, -1 when the extra is missing; onViewItemLongClicked
     * hides it behind a local variable that holds a group address.
     */
    private int meshAddress;
    private DynamicScene scene;

    private DynamicSceneNewGroupAdapter groupAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the groups each time the screen comes back, so groups changed on another screen
        // show up.
        refreshGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The scene check is needed because scene stays null when initData found none and
        // finished.
        if (idTvName != null && scene != null)
            idTvName.setText(scene.name);

        // Shows each connection stage in the loading dialog. Connecting opens it, and the later
        // stages change its hint. Going offline or too many errors show the login-failure message,
        // and a scan timeout shows the data-success title.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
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
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onLightUpdated() {
            }

            @Override
            public void onSensorUpdated() {
            }
        });

        // Only onDynamicScene acts; the other device events are ignored on this screen.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onSocketState(int socketIndex, int state, int meshAddress, int timeValue) {
            }

            @Override
            public void onSocketTiming(int socketIndex, int brightness, int color, int meshAddress, int timeValue) {
            }

            @Override
            public void onCurtainState(int isLock, int currLevel, boolean isUploadMode, int ltime, int rtime, int meshAddress) {
            }

            @Override
            public void onGroupScene(int groupAddress, List<Integer> sceneIds, int meshAddress) {
            }

            @Override
            public void onDynamicScene(int ctrAddress, int ctrMode, int ctrSpeed, List<DynamicScene.ColorBean> ctrColorIndexs) {
                // Adopts the device's current values, so the grid shows the group the device uses
                // and a later save starts from it.
                scene.ctrMode = ctrMode;
                scene.ctrAddress = ctrAddress;
                scene.ctrSpeed = ctrSpeed;
                scene.ctrColorIndexs = ctrColorIndexs;
                // The redraw is posted to the UI thread, where view changes must run; the scene
                // fields above are written on the callback's own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupAdapter.setSelectedMeshAddress(scene.ctrAddress);
                    }
                });
            }

            @Override
            public void onTimeSync(Calendar calendar) {
            }

            @Override
            public void onScheduleChanged(int sensorId, int scheduleId, int pastMid, int meshAddress) {
            }

            @Override
            public void onSceneId(int sceneId) {
            }

            @Override
            public void onRemoved(int meshAddress) {
            }

        });
    }


    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedBySave() {
        saveScene();
    }

    /**
     * Same mapping as the grid: position 0 is 0xFFFF, and position n is group n-1. Tapping the
     * highlighted cell again clears the choice to -1. For example, with 0xFFFF highlighted,
     * tapping "all" gives -1 and no cell is highlighted.
     */
    public void onViewItemClicked(int position) {
        if (position == 0) {
            scene.ctrAddress = 0xFFFF;
        } else {
            Group group = groupAdapter.getItem(position);
            scene.ctrAddress = group.meshAddress;
        }
        if (scene.ctrAddress == groupAdapter.getSelectedMeshAddress()) {
            scene.ctrAddress = -1;
        }
        groupAdapter.setSelectedMeshAddress(scene.ctrAddress);
    }

    /**
     * A long press leaves the highlight alone; it tells the device which group to edit and opens
     * the setting screen for that group. The local meshAddress is the group address (0xFFFF for
     * "all"). The intent carries this.meshAddress, the device's address, along with the group's
     * display name. Returns true to mark the long press as handled.
     */
    public boolean onViewItemLongClicked(int position) {
        int meshAddress = 0;
        String name = getString(R.string.ac_assessories_all);
        if (position == 0) {
            meshAddress = 0xFFFF;
        } else {
            Group group = groupAdapter.getItem(position);
            meshAddress = group.meshAddress;
            name = group.name;
        }
        // Selects the group on the device before the setting screen starts.
        DeviceCommands.selectSceneGroup(meshAddress);
        Intent intent = new Intent(this, DynamicSceneNewSettingActivity.class);
        intent.putExtra("DynamicSceneMeshAddress", this.meshAddress);
        intent.putExtra("DynamicSceneGroupName", name);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onErrorDialogRetry() {
        saveScene();
    }

    private void saveScene() {
        // -1 means no group is chosen, so the user is prompted and nothing is sent.
        if (scene.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_pir_please_select_a_room));
            return;
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        // Only the control group is sent here; this screen sends no mode, speed or colors.
        DeviceCommands.setSceneControlGroup(meshAddress, scene.ctrAddress);
        // Success shows after one second and the screen closes a second later, without waiting for
        // any reply.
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

        hideView(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, DimensionUtils.dp2px(this, 1), R.color.gray, R.color.transparent);

        // Column count is the width left after 40dp and 34dp of margins, divided by 100dp cells;
        // for example (360-74)/100 = 2 on a 360dp screen.
        int w = DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40) - DimensionUtils.dp2px(this, 34);
        int w2 = DimensionUtils.dp2px(this, 100);
        int num = w / w2;
        int i = DimensionUtils.dp2px(this, 20);
        int j = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(i, j, i, j);
        idGvGroup.setNumColumns(num);
        // Starts empty; the group data is set once the scene lookup succeeds.
        groupAdapter = new DynamicSceneNewGroupAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);

        meshAddress = getIntent().getIntExtra("DynamicSceneMeshAddress", -1);
        scene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
        // With no scene for the address, the screen closes and skips the labels, group data and
        // device requests below.
        if (scene == null) {
            finish();
            return;
        }

        sensorMeshAddress = meshAddress;
        sensorType = scene.mode;

        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);

        idTvName.setText(scene.name);

        // Groups are shown before any device reply, so the highlight stays at -1 until
        // onDynamicScene sets it.
        groupAdapter.setData(Groups.getInstance().get());

        // The loading dialog stays up while the device is queried. The request goes out after 500
        // ms and is sent three times in a row. The success title appears 2000 ms later, whether or
        // not onDynamicScene has fired.
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceCommands.requestSceneData(meshAddress);
                DeviceCommands.requestSceneData(meshAddress);
                DeviceCommands.requestSceneData(meshAddress);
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
     * The null check covers a call made before initData has built the adapter.
     */
    public void refreshGroups() {
        if (groupAdapter != null) {
            groupAdapter.setData(Groups.getInstance().get());
        }
    }


    // Position 0 is an extra entry standing for all groups (address 0xFFFF)
    class DynamicSceneNewGroupAdapter extends BaseGroupAdapter<Group> {
        /**
         * -1 highlights nothing, 0xFFFF the "all" cell, and any other value the group with that
         * address; it is set both from taps and from the device reply.
         */
        private int selectedMeshAddress = -1;

        public DynamicSceneNewGroupAdapter(Context context, int layoutId, List<Group> data) {
            super(context, layoutId, data);
        }

        @Override
        public int getCount() {
            // One extra cell for "all" at position 0, so 3 groups give 4 cells.
            return super.getCount() + 1;
        }

        @Override
        protected void convert(ItemViewHolder holder, Group item, int position) {
            // The "all" cell uses a fixed label and icon and does not read item.
            if (position == 0) {
                holder.setText(R.id.id_tv_adapter_com, getString(R.string.ac_assessories_all));
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(DynamicSceneNewActivity.this, "xml_group_on_or_off"));
                if (selectedMeshAddress == 0xFFFF) {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    holder.setSelected(R.id.id_iv_adapter_com, true);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    holder.setSelected(R.id.id_iv_adapter_com, false);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            } else {
                holder.setText(R.id.id_tv_adapter_com, item.name);
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(DynamicSceneNewActivity.this, item.icon));
                if (item.meshAddress == selectedMeshAddress) {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    holder.setSelected(R.id.id_iv_adapter_com, true);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    holder.setSelected(R.id.id_iv_adapter_com, false);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public Group getItem(int position) {
            // Shifts back by one so that position 1 is the first group. Position 0 has no group
            // and returns null, which is why callers handle position 0 before calling this.
            if (position == 0) return null;
            return super.getItem(position - 1);
        }

        public void setSelectedMeshAddress(int meshAddress) {
            this.selectedMeshAddress = meshAddress;
            // Redraws every cell so only the new selection is highlighted.
            notifyDataSetChanged();
        }

        public int getSelectedMeshAddress() {
            return selectedMeshAddress;
        }
    }


}

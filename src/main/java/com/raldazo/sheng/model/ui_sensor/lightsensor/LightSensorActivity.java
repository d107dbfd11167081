/*
 * Shows one light sensor, looked up by the mesh address passed in the intent, with a grid of
 * groups whose first cell is a synthetic "all" entry. The user chooses the group the sensor
 * controls, and saving sends that choice to the device. Opening the screen queries the sensor, and
 * schedule reports for this sensor update the same selection. The selection lives in two places,
 * sensor.ctrAddress and the adapter's selectedAddress; -1 means nothing is chosen and 0xFFFF means
 * all. A long press opens LightSensorGroupActivity for the pressed cell.
 */
package com.raldazo.sheng.model.ui_sensor.lightsensor;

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
import com.raldazo.sheng.model.bean.light.LightSensor;
import com.raldazo.sheng.model.bean.light.LightSensors;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

public class LightSensorActivity extends BaseSensorActivity {

    public TextView idTvName;
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;

    /**
     * Opens the settings popup, anchored to the menu text view.
     */
    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    /**
     * Position 0 is the "all" cell and maps to 0xFFFF; every other position maps to its group's
     * mesh address. Tapping the cell that is already selected clears the choice. For example, if
     * 0xFFFF is selected and the user taps position 0, ctrAddress becomes 0xFFFF, which equals the
     * selection, so it drops to -1 and no cell stays highlighted.
     */
    public void onViewItemClicked(int position) {
        if (position == 0) {
            sensor.ctrAddress = 0xFFFF;
        } else {
            // getItem shifts positions down by one to skip the "all" cell, so position 2 reads
            // data index 1.
            Group group = groupAdapter.getItem(position);
            sensor.ctrAddress = group.meshAddress;
        }
        if (sensor.ctrAddress == groupAdapter.getSelectedAddress()) {
            sensor.ctrAddress = -1;
        }
        // The adapter redraws itself when the selection is set, which moves the highlight.
        groupAdapter.setSelectedAddress(sensor.ctrAddress);
    }

    /**
     * A long press leaves the selection unchanged. It sends selectGroup for the pressed cell, then
     * opens the group screen with a bundle under "SensorChoiceInfo" that holds the sensor's
     * address, the group's address and the group's name. Returning true consumes the long press,
     * so no item click follows it.
     */
    public boolean onViewItemLongClicked(int position) {
        int meshAddress;
        // Used as-is for the "all" cell; a real group replaces it with its own name.
        String name = getString(R.string.ac_assessories_all);
        if (position == 0) {
            meshAddress = 0xFFFF;
        } else {
            Group group = groupAdapter.getItem(position);
            meshAddress = group.meshAddress;
            name = group.name;
        }
        DeviceCommands.selectGroup(meshAddress);

        Intent pirGroupActivity = new Intent(this,LightSensorGroupActivity.class);
        Bundle data = new Bundle();
        data.putInt("LightSensorMeshAddress",sensor.meshAddress);
        data.putInt("GroupMeshAddress",meshAddress);
        data.putString("GroupName",name);
        pirGroupActivity.putExtra("SensorChoiceInfo",data);
        startActivity(pirGroupActivity);
        return true;
    }

    public void onViewClickedBySave() {
        saveSettings();
    }

    /**
     * With ctrAddress at -1 no command is sent and only a message is shown. Otherwise the group is
     * sent to the device, a success title appears after 1 s, and the screen closes 1 s after that.
     * No reply from the device is awaited before success is shown.
     */
    private void saveSettings() {
        if (sensor.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_lightsensor_please_select_a_room));
        } else {
            showLoading();
            showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
            // Uses sensorMeshAddress, the same address that sensor was looked up by in initData.
            DeviceCommands.setLightSensorGroup(sensorMeshAddress, sensor.ctrAddress);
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
    }

    @Override
    protected void onErrorDialogRetry() {
        saveSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The null checks cover the case where the sensor lookup in initData found nothing.
        if (idTvName != null && sensor != null)
        idTvName.setText(sensor.name);

        // Registers this screen's connection listener each time it starts; connection and login
        // progress is shown in the loading overlay.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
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
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            // Connection failures and light or sensor updates cause no change on this screen.
            @Override
            public void onConnectFailed() {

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
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }
        });
        // Of the device-state callbacks, only onScheduleChanged does anything here; the rest are
        // left empty.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {

            @Override
            public void onScheduleChanged(int ctrAddress, int luxDelay, int colorLum, int pirMeshAddress) {
                // Runs on the UI thread because it writes sensor fields and refreshes the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports from any other sensor are ignored.
                        if (pirMeshAddress == sensorMeshAddress) {
                            sensor.setLux = luxDelay;
                            // A control address of 0 is stored as -1, so the grid shows nothing as
                            // selected.
                            sensor.ctrAddress = (ctrAddress != 0) ? ctrAddress : -1;
                            // Clamps the brightness to 1..100: 0 or a negative value gives 1, 150
                            // gives 100, and 42 stays 42.
                            int lum = colorLum <= 0 ? 1 : colorLum >= 100 ? 100 : colorLum;
                            sensor.userLum = lum;
                            groupAdapter.setSelectedAddress(sensor.ctrAddress);
                        }
                    }
                });
            }

            @Override
            public void onSocketState(int opCode, int dstAddress, int clock, int shift) {

            }

            @Override
            public void onSocketTiming(int opCode, int clockStatus, int scene, int clock, int delay) {

            }

            @Override
            public void onDynamicScene(int opCode, int dstAddress, int sceneId, List<DynamicScene.ColorBean> colorBeans) {

            }

            @Override
            public void onRemoved(int dstAddress) {
            }

            @Override
            public void onCurtainState(int opCode, int dstAddress, boolean touch, int clock, int open, int stop) {

            }

            @Override
            public void onGroupScene(int opCode, List<Integer> groups, int sceneId) {

            }

            @Override
            public void onTimeSync(Calendar calendar) {

            }

            @Override
            public void onSceneId(int sceneId) {

            }
        });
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
        // The back arrow shows the back dialog instead of closing the screen directly.
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    showErrorBackDialog();
                }
            }
        });

        int width = DimensionUtils.getScreenWidth(this);

        int space1 = DimensionUtils.dp2px(this, 40);
        int space2 = DimensionUtils.dp2px(this, 34);
        int gridWidth = DimensionUtils.dp2px(this, 100);
        int gridSpace = DimensionUtils.dp2px(this, 20);
        int gridSpaceHalf = DimensionUtils.dp2px(this, 15);
        // Column count is (screen width − 40dp − 34dp) / 100dp, using integer division. For
        // example, on a 1080 px screen at 3× density this is (1080 − 120 − 102) / 300 = 858 / 300
        // = 2 columns.
        int num = (width - space1 - space2) / gridWidth;
        idGvGroup.setPadding(gridSpace, gridSpaceHalf, gridSpace, gridSpaceHalf);
        idGvGroup.setNumColumns(num);

        // Created with null data; the group list is filled in further down, once the sensor is
        // known to exist.
        groupAdapter = new GroupAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);
        // Defaults to -1 if the extra is missing, and the lookup below then finishes the screen.
        sensorMeshAddress = getIntent().getIntExtra("LightSensorMeshAddress", -1);
        sensor = LightSensors.getInstance().getByMeshAddress(sensorMeshAddress);
        if (sensor == null) {
            finish();
            // The return stops the rest of setup from dereferencing a null sensor.
            return;
        }
        sensorType = sensor.mode;

        // Hides the on/off switch in the shared sensor layout.
        makeInvisible(R.id.id_sbx_open);

        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);

        idTvName.setText(sensor.name);

        groupAdapter.setData(Groups.getInstance().get());
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        // After 500 ms the query is sent three times back to back; replies arrive through
        // onScheduleChanged. The success title appears 2 s later, whether or not a reply has come.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceCommands.queryLightSensor(sensorMeshAddress);
                DeviceCommands.queryLightSensor(sensorMeshAddress);
                DeviceCommands.queryLightSensor(sensorMeshAddress);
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
     * The adapter is created in initData and read by the click handlers and the schedule callback.
     */
    private GroupAdapter groupAdapter;
    private LightSensor sensor;
    private ComTitleBar titleBar;

    /**
     * 群组列表Adapter
     */
    class GroupAdapter extends BaseGroupAdapter<Group> {

        /**
         * -1 means nothing is selected, 0xFFFF means the "all" cell, and any other value is a
         * group's mesh address.
         */
        private int selectedAddress = -1;

        public GroupAdapter(Context context, int layoutId, List<Group> data) {
            super(context, layoutId, data);
        }

        @Override
        public int getCount() {
            // One extra row for the leading "all" cell, so a list of 3 groups gives 4 cells.
            return super.getCount() + 1;
        }

        @Override
        protected void convert(ItemViewHolder holder, Group item, int position) {
            // The "all" cell is drawn from fixed strings and icons and never reads item, which is
            // null at this position.
            if (position == 0) {
                holder.setText(R.id.id_tv_adapter_com, getString(R.string.ac_assessories_all));
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(LightSensorActivity.this, "xml_group_on_or_off"));
                if (selectedAddress == 0xFFFF) {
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
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(LightSensorActivity.this, item.icon));
                // A group is highlighted only when its mesh address equals the current selection,
                // so 0xFFFF and -1 highlight no group cell.
                if (item.meshAddress == selectedAddress) {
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
            // Returns null for the "all" cell, so callers must check for position 0 first, as both
            // click handlers do.
            if (position == 0) {
                return null;
            } else {
                return super.getItem(position - 1);
            }
        }

        /**
         * Each call triggers a full redraw, even when the address is unchanged.
         */
        public void setSelectedAddress(int address) {
            this.selectedAddress = address;
            notifyDataSetChanged();
        }

        public int getSelectedAddress() {
            return selectedAddress;
        }
    }
}

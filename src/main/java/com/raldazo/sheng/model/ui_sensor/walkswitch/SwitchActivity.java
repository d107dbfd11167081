/*
 * Lets the user bind a switch device, found by the mesh address passed in the intent, to one group
 * or to the "all" entry at address 65535, and sends that choice to the device. initData loads the
 * switch and the group list, then after 500 ms requests the device state; a reported control
 * address comes back through onSceneId and marks the matching grid entry. Taps in the grid update
 * bean.ctrAddress and the adapter's selectedAddress together, with -1 meaning nothing is chosen.
 * Saving sends the chosen address and closes the screen two seconds later; with -1 it only shows a
 * message and sends nothing.
 */
package com.raldazo.sheng.model.ui_sensor.walkswitch;

import android.content.Context;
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
import com.raldazo.sheng.model.bean.light.Switch;
import com.raldazo.sheng.model.bean.light.Switchs;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

public class SwitchActivity extends BaseSensorActivity {

    /**
     * Created in initData; refreshGroups skips the reload while it is still null.
     */
    private GroupAdapter groupAdapter;

    /**
     * Mesh address of the switch being edited, read from the "SwitchMeshAddress" extra; used for
     * the state requests and for the setControlAddress command.
     */
    private int meshAddress;
    /**
     * Switch record from Switchs; its ctrAddress holds the pending choice: -1 for none, 65535 for
     * the all entry, otherwise a group mesh address.
     */
    private Switch bean;

    public TextView idTvName;
    public TextView idTvMenu;
    GridView idGvGroup;
    Button idBtSave;
    private ComTitleBar titleBar;

    /**
     * Also run by onErrorDialogRetry. Success is shown on a timer, not on a device reply: the
     * command is sent, the success title appears after 1000 ms and the screen finishes after
     * another 1000 ms.
     */
    private void saveSwitch() {
        // Nothing chosen, so no command is sent and the user is asked to pick a room instead.
        if (bean.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_switch_please_select_a_room));
            return;
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.setControlAddress(meshAddress, bean.ctrAddress);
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
    protected void onResume() {
        super.onResume();
        // Reloads the groups each time the screen returns, so groups changed elsewhere show up in
        // the grid.
        refreshGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the name only when both the view and the switch record exist.
        if (idTvName != null && bean != null) {
            idTvName.setText(bean.name);
        }
        // Registers a connection listener that turns connection stages into loading hints;
        // onLightUpdated, onConnectFailed and onSensorUpdated do nothing.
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
        // Of the device reports, only onSceneId (the control address) is acted on. All the others are
        // ignored on this screen.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onGroupScene(int meshAddress, List<Integer> timers, int type) {

            }

            @Override
            public void onSocketState(int meshAddress, int state, int onoff, int color) {

            }

            @Override
            public void onSocketTiming(int meshAddress, int state, int r, int g, int b) {

            }

            @Override
            public void onCurtainState(int meshAddress, int model, boolean onoff, int color, int delay, int validPeriod) {

            }

            @Override
            public void onScheduleChanged(int meshAddress, int type, int value, int extra) {

            }

            @Override
            public void onRemoved(int meshAddress) {

            }

            @Override
            public void onTimeSync(Calendar calendar) {

            }

            @Override
            public void onSceneId(int address) {
                // The bean and adapter update is posted to the UI thread, where the grid is
                // redrawn. For example, a report of 0 sets ctrAddress to -1 and clears every
                // highlight, while 65535 highlights the all entry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean != null) {
                            // An address of 0 means no group is bound
                            bean.ctrAddress = address == 0 ? -1 : address;
                            groupAdapter.setSelectedAddress(bean.ctrAddress);
                        }
                    }
                });
            }

            @Override
            public void onDynamicScene(int meshAddress, int type, int speed, List<DynamicScene.ColorBean> colors) {

            }
        });
    }

    /**
     * Opens the settings popup anchored to the menu text.
     */
    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedBySave() {
        saveSwitch();
    }

    /**
     * Position 0 is the all entry; other positions map to groups offset by one through getItem.
     * Example: with 65535 selected, tapping position 0 sets 65535, finds it equal and sets -1, so
     * no entry stays highlighted. bean must be non-null here.
     */
    public void onViewItemClicked(int position) {
        // Picking the already selected entry again clears the selection
        if (position == 0) {
            bean.ctrAddress = 65535;
            if (bean.ctrAddress == groupAdapter.getSelectedAddress())
                bean.ctrAddress = -1;
            groupAdapter.setSelectedAddress(bean.ctrAddress);
        } else {
            Group group = groupAdapter.getItem(position);
            bean.ctrAddress = group.meshAddress;
            if (bean.ctrAddress == groupAdapter.getSelectedAddress())
                bean.ctrAddress = -1;
            groupAdapter.setSelectedAddress(bean.ctrAddress);
        }
    }

    @Override
    protected void onErrorDialogRetry() {
        saveSwitch();
    }

    /**
     * Replaces the adapter data with the current Groups list; getCount then adds the all entry in
     * front.
     */
    public void refreshGroups() {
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
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_tv_base_titleleft:
                        showErrorBackDialog();
                        break;
                }
            }
        });

        // Fits 100 dp cells into the screen width minus 40 dp and 34 dp margins; a 360 dp wide
        // screen gives (360 - 40 - 34) / 100 = 2 columns after integer division.
        int spanCount = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40) - DimensionUtils.dp2px(this, 34)) / DimensionUtils.dp2px(this, 100);
        int padding = DimensionUtils.dp2px(this, 20);
        int paddingV = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(padding, paddingV, padding, paddingV);
        idGvGroup.setNumColumns(spanCount);
        // Starts with no data; the group list is set below once the switch is found.
        groupAdapter = new GroupAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);
        meshAddress = getIntent().getIntExtra("SwitchMeshAddress", -1);
        bean = Switchs.getInstance().getByMeshAddress(meshAddress);
        // Unknown switch: the screen closes before anything that reads bean runs.
        if (bean == null) {
            finish();
            return;
        }
        // Stores the switch's address and mode in the inherited sensor fields.
        sensorMeshAddress = meshAddress;
        sensorType = bean.mode;
        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        idTvName.setText(bean.name);
        groupAdapter.setData(Groups.getInstance().get());

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        // After 500 ms the state is requested three times in a row, and the success title appears
        // 2 s later whether or not a reply arrived; a reply is handled in onSceneId.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DeviceCommands.requestState(meshAddress);
                DeviceCommands.requestState(meshAddress);
                DeviceCommands.requestState(meshAddress);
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
     * Grid adapter whose position 0 is the all entry and position n is group n - 1; it highlights
     * the item whose address equals selectedAddress.
     */
    class GroupAdapter extends BaseGroupAdapter<Group> {

        /**
         * -1 means no selection.
         */
        private int selectedAddress = -1;

        public GroupAdapter(Context context, int layoutId, List<Group> datas) {
            super(context, layoutId, datas);
        }

        // The first item is an extra "all" entry (address 65535)
        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        protected void convert(ItemViewHolder holder, Group bean, int position) {
            // At position 0 the group argument is not used; the entry is drawn as the all entry
            // and highlighted when selectedAddress is 65535.
            if (position == 0) {
                holder.setText(R.id.id_tv_adapter_com, getString(R.string.ac_assessories_all));
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(SwitchActivity.this, "xml_group_on_or_off"));
                if (selectedAddress == 65535) {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    holder.setSelected(R.id.id_iv_adapter_com, true);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    holder.setSelected(R.id.id_iv_adapter_com, false);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            } else {
                holder.setText(R.id.id_tv_adapter_com, bean.name);
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(SwitchActivity.this, bean.icon));
                // Text colour, selected icon and check mark are set together in both branches, so
                // a reused cell keeps no stale highlight.
                if (bean.meshAddress == selectedAddress) {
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
            // Shifts by one so position 1 returns the first group; position 0 returns null, which
            // onViewItemClicked never looks up.
            return position == 0 ? null : super.getItem(position - 1);
        }

        /**
         * Redraws the grid so the new highlight shows at once.
         */
        public void setSelectedAddress(int selectedAddress) {
            this.selectedAddress = selectedAddress;
            notifyDataSetChanged();
        }

        public int getSelectedAddress() {
            return selectedAddress;
        }
    }

}

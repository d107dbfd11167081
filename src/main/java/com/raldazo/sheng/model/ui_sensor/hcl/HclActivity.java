/*
 * Shows the setup screen for one Hcl device, found by the mesh address passed in the intent, and
 * lets the user bind it to one light group or to all groups. initData builds the group grid and
 * asks the device for fresh data. After a short delay it starts a sweep that requests state for
 * index 1 upward. Each matching reply, delivered through the device state callback, fills a time
 * bar entry and requests the next index, while pollRunnable resends the current request until a
 * reply arrives. A 5 s timeout ends the sweep, and Save sends the chosen group address to the
 * device before closing the screen.
 */
package com.raldazo.sheng.model.ui_sensor.hcl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.raldazo.sheng.model.bean.light.Hcl;
import com.raldazo.sheng.model.bean.light.Hcls;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

public class HclActivity extends BaseSensorActivity {
    public TextView idTvName;
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;

    private GroupAdapter groupAdapter;
    /**
     * Mesh address of the device being edited, read from the HclMeshAddress extra with -1 as the
     * default; if no Hcl matches it, initData closes the screen.
     */
    private int meshAddress;
    /**
     * Shared Hcl model for this device; its ctrAddress holds the chosen group: -1 for none, 65535
     * for all groups, otherwise a group mesh address.
     */
    private Hcl currentHcl;
    private ComTitleBar titleBar;

    /**
     * True while a state request is outstanding; pollRunnable only resends while it is set, so
     * clearing it stops the retry loop.
     */
    private boolean polling = false;
    /**
     * Index of the entry the sweep waits for, or -1 when no sweep runs. It is written on the UI
     * thread and read on the callback thread, hence volatile; replies for any other index are
     * dropped.
     */
    private volatile int pollIndex = -1;
    /**
     * Carries only the resend loop, apart from timeoutHandler, so a reply can cancel retries
     * without also cancelling the 5 s timeout.
     */
    private Handler pollHandler = new Handler();
    private Handler timeoutHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping pending runnables keeps the resend loop and the timeout from running after the
        // activity is destroyed.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the group list so that groups changed while this screen was hidden show up when
        // it returns.
        refreshGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Guards the case where initData found no Hcl for the address and finished early.
        if (idTvName != null && currentHcl != null) {
            idTvName.setText(currentHcl.name);
        }

        // Connection events only drive the loading overlay; the empty handlers ignore events this
        // screen has no use for.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onLoggingIn() {
                showLoadingHint(getString(R.string.loading_logining));
            }

            @Override
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onLoggedIn() {
                showLoadingHint(getString(R.string.loading_login_success));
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
            public void onLightUpdated() {

            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onSensorUpdated() {

            }
        });

        // Of these device callbacks only onCurtainState does anything; it carries the reply to
        // each requestGroupState call of the sweep.
        DeviceStateListener.getInstance().setListener(new DeviceStateListener.DeviceCallback() {
            @Override
            public void onGroupScene(int ctrlPwm, List<Integer> colors, int meshAddress) {

            }

            @Override
            public void onDynamicScene(int mode, int speed, int delayMs, List<DynamicScene.ColorBean> colors) {

            }

            @Override
            public void onSocketState(int i, int i1, int i2, int i3) {

            }

            @Override
            public void onSocketTiming(int i, int i1, int i2, int i3, final int i4) {

            }

            @Override
            public void onCurtainState(final int address, final int index, boolean battery, int barSet, int barLumSet, int barTempSet) {
                // Replies for an index that is no longer awaited are ignored. The check is
                // repeated on the UI thread because the timeout, or another reply, may have
                // changed pollIndex by the time the runnable runs.
                if (pollIndex == index) {
                    runOnUiThread(() -> {
                        if (pollIndex == index) {
                            // Stops the resend loop for this index; the runnable posted further
                            // down restarts it for the next index, and the UI thread runs both in
                            // posting order.
                            polling = false;
                            pollHandler.removeCallbacksAndMessages(null);
                        }
                    });
                } else {
                    return;
                }
                Hcl.TimeBarSet timeBarSet;
                // Mode 35 keeps its entries in mTimeSetMaps and is swept over indices 1 to 13;
                // every other mode uses mTimeSetMaps24 and indices 1 to 24.
                if (currentHcl.mode == 35) {
                    timeBarSet = currentHcl.mTimeSetMaps.get(index);
                } else {
                    timeBarSet = currentHcl.mTimeSetMaps24.get(index);
                }
                // When the entry is missing, polling is stopped by the runnable posted above. Only the 5 s
                // timeout then closes the loading view.
                if (timeBarSet == null) {
                    return;
                }
                // The reply's battery flag becomes the entry's enabled state, and barSet
                // overwrites the shared time of the Hcl, so the last reply of the sweep decides
                // it.
                timeBarSet.setEnable(battery);
                currentHcl.time = barSet;
                timeBarSet.setBarLumSet(barLumSet);
                timeBarSet.setBarTempSet(barTempSet);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Address 0 from the device means no group is bound and maps to -1, the
                        // value that makes applySettings ask the user to pick a group.
                        currentHcl.ctrAddress = address == 0 ? -1 : address;
                        groupAdapter.setSelectedMeshAddress(currentHcl.ctrAddress);
                        if (pollIndex == index) {
                            if (currentHcl.mode == 35) {
                                // Example in mode 35: a reply for index 12 advances pollIndex to
                                // 13 and requests it. The reply for 13 ends the sweep, cancels
                                // both the resend loop and the timeout, and shows the success
                                // title.
                                if (pollIndex < 13) {
                                    pollIndex++;
                                } else {
                                    pollIndex = -1;
                                    polling = false;
                                    timeoutHandler.removeCallbacksAndMessages(null);
                                    pollHandler.removeCallbacksAndMessages(null);
                                    handler.post(() -> showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success)));
                                    return;
                                }
                            } else {
                                if (pollIndex < 24) {
                                    pollIndex++;
                                } else {
                                    pollIndex = -1;
                                    polling = false;
                                    timeoutHandler.removeCallbacksAndMessages(null);
                                    pollHandler.removeCallbacksAndMessages(null);
                                    handler.post(() -> showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success)));
                                    return;
                                }
                            }
                        } else {
                            return;
                        }

                        // Requests the next index and arms the first resend 800 ms later; if no
                        // reply comes, pollRunnable repeats the request every 500 ms.
                        polling = true;
                        DeviceCommands.requestGroupState(meshAddress, pollIndex);
                        pollHandler.postDelayed(pollRunnable, 800);
                    }
                });
            }

            @Override
            public void onSceneId(int sceneId) {

            }

            @Override
            public void onRemoved(int type) {

            }

            @Override
            public void onTimeSync(Calendar calendar) {

            }

            @Override
            public void onScheduleChanged(int index, int on, int numberOfMinutes, int repeat) {

            }
        });
    }

    /**
     * Resend loop for the current index. It reschedules itself every 500 ms while polling is true
     * and stops on the first run after polling is cleared.
     */
    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (polling) {
                DeviceCommands.requestGroupState(meshAddress, pollIndex);
                pollHandler.postDelayed(this, 500);
            }
        }
    };

    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedBySave() {
        applySettings();
    }

    /**
     * Tapping the tile that is already selected clears the choice. Example: with group 3 selected,
     * tapping group 3 sets ctrAddress to 3, finds it equal to the selection and resets it to -1.
     * Tapping the first tile selects 65535, meaning all groups.
     */
    public void onViewItemClicked(int position) {
        if (position == 0) {
            // the first item stands for all groups
            currentHcl.ctrAddress = 65535;
        } else {
            // getItem shifts by one for the extra first tile, so position 1 is the first real
            // group.
            Group group = groupAdapter.getItem(position);
            currentHcl.ctrAddress = group.meshAddress;
        }

        if (currentHcl.ctrAddress == groupAdapter.getSelectedMeshAddress()) {
            currentHcl.ctrAddress = -1;
        }
        groupAdapter.setSelectedMeshAddress(currentHcl.ctrAddress);
    }

    /**
     * Opens HclSettingActivity for this device with the tapped group's name, or the all-groups
     * label for the first tile; returning true consumes the long press so no item click follows.
     */
    public boolean onViewItemLongClicked(int position) {
        String groupName;
        if (position == 0) {
            groupName = getString(R.string.ac_assessories_all);
        } else {
            Group groupInfo = groupAdapter.getItem(position);
            groupName = groupInfo.name;
        }
        Intent intent = new Intent(this, HclSettingActivity.class);
        intent.putExtra("HclMeshAddress", meshAddress);
        intent.putExtra("HclGroupName", groupName);
        startActivity(intent);
        return true;
    }

    /**
     * Sends the chosen group address, then shows the success title and closes the screen on fixed
     * 1 s timers rather than on any device reply.
     */
    private void applySettings() {
        /**判断数据完整性*/
        if (currentHcl.ctrAddress == -1) {
            // With no group chosen nothing is sent, and the overlay shows a prompt to select a
            // room instead.
            showLoading();
            showLoadingMessage(getString(R.string.ac_hcm_please_select_a_room));
            return;
        }

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.sendGroupAddress(meshAddress, currentHcl.ctrAddress);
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
    protected void onErrorDialogRetry() {
        // Retry from the error dialog repeats the whole save, including the check that a group is
        // chosen.
        applySettings();
    }

    public void refreshGroups() {
        // groupAdapter is only created in initData; the check covers calls made before that.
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
                int i = v.getId();
                if (i == R.id.id_tv_base_titleleft) {
                    showErrorBackDialog();
                }
            }
        });
        // Columns are how many 100 dp tiles fit into the screen width less 74 dp, rounded down by
        // integer division. Example: a 1080 px screen at density 3 gives (1080 - 120 - 102) / 300
        // = 2 columns.
        int tmpColNum = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40.0F) - DimensionUtils.dp2px(this, 34.0F))
                / DimensionUtils.dp2px(this, 100.0F);
        int tmpPadding = DimensionUtils.dp2px(this, 20.0F);
        int tmpVerticalPadding = DimensionUtils.dp2px(this, 15.0F);
        idGvGroup.setPadding(tmpPadding, tmpVerticalPadding, tmpPadding, tmpVerticalPadding);
        idGvGroup.setNumColumns(tmpColNum);
        // Created with no data; the group list is set once the Hcl has been found below.
        groupAdapter = new GroupAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);

        meshAddress = getIntent().getIntExtra("HclMeshAddress", -1);
        currentHcl = Hcls.getInstance().getByMeshAddress(meshAddress);

        // An address with no matching Hcl closes the screen before any request is sent.
        if (currentHcl == null) {
            finish();
            return;
        }
        sensorMeshAddress = meshAddress;
        sensorType = currentHcl.mode;

        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1,
                R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color,
                R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);
        idTvName.setText(currentHcl.name);
        groupAdapter.setData(Groups.getInstance().get());

        // Asks for a general refresh first. The sweep starts 500 ms later at index 1, with its
        // first resend due 800 ms after that.
        DeviceCommands.refreshAll();
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                polling = true;
                pollIndex = 1;
                DeviceCommands.requestGroupState(meshAddress, pollIndex);
                pollHandler.postDelayed(pollRunnable, 800);
            }
        }, 500);
        // Limits the whole load to 5 s from here. Whether or not the sweep has finished, this ends
        // polling and shows the success title; a sweep that completes first cancels this runnable.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollIndex = -1;
                polling = false;
                pollHandler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingTitle(getString(R.string.loading_ac_assessories_get_data_success));
                    }
                });
            }
        }, 5000);
    }

    /**
     * Grid adapter that puts an all-groups tile before the real groups and highlights the tile
     * whose mesh address matches selectedMeshAddress.
     */
    class GroupAdapter extends BaseGroupAdapter<Group> {
        /**
         * -1 highlights no tile, and 65535 highlights the first tile.
         */
        private int selectedMeshAddress = -1;

        public GroupAdapter(Context context, int layout, List<Group> datas) {
            super(context, layout, datas);
        }

        @Override
        public int getCount() {
            // Adds one row for the all-groups tile at position 0.
            return super.getCount() + 1;
        }

        @Override
        protected void convert(ItemViewHolder holder, Group item, int position) {
            // Position 0 draws the all-groups tile from string and icon resources and does not use
            // item.
            if (position == 0) {
                holder.setText(R.id.id_tv_adapter_com, getString(R.string.ac_assessories_all));
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(HclActivity.this, "xml_group_on_or_off"));
                if (selectedMeshAddress == 65535) {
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
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(HclActivity.this, item.icon));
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
            // Positions shift down by one so the first tile maps to no group; callers must handle
            // null at position 0.
            if (position == 0) return null;
            return super.getItem(position - 1);
        }

        public void setSelectedMeshAddress(int selectedMeshAddress) {
            this.selectedMeshAddress = selectedMeshAddress;
            // Redraws every tile, so the old highlight is cleared as the new one appears.
            notifyDataSetChanged();
        }

        public int getSelectedMeshAddress() {
            return selectedMeshAddress;
        }
    }
}

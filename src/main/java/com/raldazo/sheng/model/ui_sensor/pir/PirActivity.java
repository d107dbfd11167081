/*
 * Screen for a PIR sensor that lets the user pick which group, or "all", the sensor controls, and
 * then pushes that choice to the device. initData builds the grid, loads the Pir from the intent's
 * mesh address, and asks the device for the sensor's current data. onStart registers connection
 * and device-state callbacks, and the onSocketTiming callback fills the Pir and the grid's
 * highlight. Taps toggle the selection, and long-presses open PirSettingActivity for one group.
 * Save sends the group and closes the screen after two timed steps. pir.ctrAddress and the
 * adapter's selectedMeshAddress are kept equal, with -1 meaning nothing is selected and 0xffff
 * meaning all.
 */
package com.raldazo.sheng.model.ui_sensor.pir;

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
import com.raldazo.sheng.model.bean.light.Pir;
import com.raldazo.sheng.model.bean.light.Pirs;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.Calendar;
import java.util.List;

public class PirActivity extends BaseSensorActivity {

    /**
     * Assigned by PirActivity_ViewBinding, which also routes the menu, grid item and save events
     * to the onView* methods below.
     */
    public TextView idTvName;
    public TextView idTvMenu;
    public GridView idGvGroup;
    public Button idBtSave;

    /**
     * Read from the "PirMeshAddress" intent extra, which defaults to -1 when the extra is absent.
     */
    private int pirMeshAddress;
    private Pir pir;
    private GroupAdapter groupAdapter;
    private ComTitleBar titleBar;

    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedBySave() {
        saveSettings();
    }

    /**
     * Position 0 is the "all" cell and maps to 0xffff, while other positions map to their group's
     * mesh address. Tapping the cell that is already selected clears the choice. For example, with
     * group 5 selected, tapping group 5 again sets ctrAddress to -1, so no cell is highlighted and
     * saveSettings will refuse to send.
     */
    public void onViewItemClicked(int pos) {
        if (pos == 0) {
            pir.ctrAddress = 0xffff;
        } else {
            Group group = groupAdapter.getItem(pos);
            pir.ctrAddress = group.meshAddress;
        }
        // Compared against the adapter's old selection before it is updated below; this comparison
        // is what makes a second tap deselect.
        if (pir.ctrAddress == groupAdapter.getSelectedMeshAddress()) {
            pir.ctrAddress = -1;
        }
        groupAdapter.setSelectedMeshAddress(pir.ctrAddress);
    }

    /**
     * Long-pressing a cell opens PirSettingActivity with the Pir's current values and the pressed
     * group's address and name, packed into one Bundle under "PirChoiceInfo". It does not change
     * the current selection.
     */
    public boolean onViewItemLongClicked(int pos) {
        int groupMeshAddress;
        // The "all" label is the default, and it is replaced by the group's own name for any
        // position other than 0.
        String groupName = getString(R.string.ac_assessories_all);
        if (pos == 0) {
            groupMeshAddress = 0xffff;
        } else {
            Group group = groupAdapter.getItem(pos);
            groupMeshAddress = group.meshAddress;
            groupName = group.name;
        }
        DeviceCommands.notifyGroupSelected(groupMeshAddress);
        Intent intent = new Intent(this, PirSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PirMeshAddress", pir.meshAddress);
        bundle.putInt("GroupMeshAddress", groupMeshAddress);
        bundle.putInt("PirChoiceTime", pir.time);
        bundle.putInt("PirONPro", pir.OnProgress);
        bundle.putInt("PirOFFPro", pir.OffProgress);
        bundle.putString("PirGroupName", groupName);
        intent.putExtra("PirChoiceInfo", bundle);
        startActivity(intent);
        // Returning true marks the long-press as handled, so Android does not also deliver an item
        // click for it.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group list is reloaded on every resume, so groups changed on another screen, such as
        // PirSettingActivity, appear when the user comes back.
        refreshGroups();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The nested null checks cover onStart running after initData finished early because no
        // Pir was found.
        if (idTvName != null) {
            if (pir != null) {
                idTvName.setText(pir.name);
            }
        }

        // 监听协议
        DeviceManager.getInstance()
                .setConnectionListener(new DeviceManager.ConnectionListener() {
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
                        // On a scan timeout this shows the "data loaded" title rather than an
                        // error.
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
                    public void onSensorUpdated() {
                    }

                    @Override
                    public void onConnected() {
                        showLoadingHint(getString(R.string.loading_connected));
                    }

                    @Override
                    public void onConnectFailed() {
                    }
                });

        DeviceStateListener.getInstance()
                .setListener(new DeviceStateListener.DeviceCallback() {
                    @Override
                    public void onSocketState(int on, int off, int br, int kl) {

                    }

                    @Override
                    public void onSceneId(int sceneId) {
                    }

                    @Override
                    public void onDynamicScene(int meshAddress, int speed, int transition, List<DynamicScene.ColorBean> list) {
                    }

                    @Override
                    public void onCurtainState(int totalLenght, int status, boolean needCheckCloseOrOpen, int anInt1, int anInt2, int anInt3) {
                    }


                    @Override
                    public void onSocketTiming(final int address, final int on, final int off, final int time, int kl) {
                        // The callback is handed to the UI thread because it updates the adapter,
                        // which redraws the grid.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pir != null) {
                                    // An address of 0 from the device is treated as "no group",
                                    // giving -1, so the grid shows no selection.
                                    pir.ctrAddress = address == 0 ? -1 : address;
                                    pir.OnProgress = on;
                                    pir.OffProgress = off;
                                    pir.time = time;
                                    groupAdapter.setSelectedMeshAddress(pir.ctrAddress);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRemoved(int meshAddress) {

                    }

                    @Override
                    public void onGroupScene(int sceneId, List<Integer> list, int anInt) {
                    }

                    @Override
                    public void onScheduleChanged(int meshAddress, int id, int needDecCountType, int status) {

                    }

                    @Override
                    public void onTimeSync(Calendar calendar) {
                    }
                });
    }

    @Override
    protected void showErrorBackDialog() {
        // The title bar's back button calls this method, so backing out of this screen saves the
        // settings instead of showing a dialog.
        saveSettings();
    }

    @Override
    protected void onErrorDialogRetry() {
        saveSettings();
    }

    private void saveSettings() {
        // With no group chosen, only a loading message asking for a room is shown and nothing is
        // sent.
        if (pir.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_pir_please_select_a_room));
            return;
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.setPirGroup(pirMeshAddress, pir.ctrAddress);
        // The steps are timed: one second after sending, the success title appears, and one second
        // later the activity finishes, about two seconds in total. No device reply is awaited.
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

    public void refreshGroups() {
        // The adapter is created in initData, so a call made before that is skipped.
        if (groupAdapter != null) {
            groupAdapter.setData(Groups.getInstance().get());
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
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (view.getId() == R.id.id_tv_base_titleleft) {
                                                      showErrorBackDialog();
                                                  }
                                              }
                                          }
        );
        // The number of grid columns is the usable width divided by the 100 dp cell width, after
        // subtracting 40 dp and 34 dp of margins. On a screen 360 dp wide, 360 − 40 − 34 = 286,
        // and 286 / 100 truncates to 2 columns.
        int w = DimensionUtils.getScreenWidth(this);
        int padding = DimensionUtils.dp2px(this, 40);
        w = w - padding;
        int mt = DimensionUtils.dp2px(this, 34);
        w = w - mt;
        int itemW = DimensionUtils.dp2px(this, 100);
        int n = w / itemW;
        int p1 = DimensionUtils.dp2px(this, 20);
        int p2 = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(p1, p2, p1, p2);
        idGvGroup.setNumColumns(n);
        groupAdapter = new GroupAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);

        // The grid and adapter are set up before this lookup, so if no Pir has this address the
        // activity finishes with an empty adapter already attached.
        pirMeshAddress = getIntent().getIntExtra("PirMeshAddress", -1);
        pir = Pirs.getInstance().getByMeshAddress(pirMeshAddress);
        if (pir == null) {
            finish();
            return;
        }
        // These base-class fields identify the sensor for the shared BaseSensorActivity logic and
        // are set only after the Pir is confirmed to exist.
        sensorMeshAddress = pirMeshAddress;
        sensorType = pir.mode;
        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(
                idTvMenu,
                1,
                R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color,
                R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color
        );

        idTvName.setText(pir.name);
        groupAdapter.setData(Groups.getInstance().get());

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_loading_data));
        // The request is sent 500 ms after setup. The success title is then shown after a further
        // 2 s, whether or not data has arrived; actual values come in through onSocketTiming.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // the same request is sent three times
                DeviceCommands.requestPirData(pirMeshAddress);
                DeviceCommands.requestPirData(pirMeshAddress);
                DeviceCommands.requestPirData(pirMeshAddress);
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
     * Wraps the group list with an extra leading "all" cell. Adapter positions are therefore
     * shifted by one from the underlying data.
     */
    class GroupAdapter extends BaseGroupAdapter<Group> {
        /**
         * Starts at -1, so no cell is highlighted. 0xffff highlights the "all" cell, and any other
         * value highlights the group with that mesh address.
         */
        private int selectedMeshAddress = -1;

        public GroupAdapter(Context context, int layoutId, List<Group> datas) {
            super(context, layoutId, datas);
        }

        // position 0 is the extra "all" entry
        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        protected void convert(ItemViewHolder holder, Group data, int pos) {
            // The "all" cell uses a fixed label and icon and is highlighted only when
            // selectedMeshAddress is 0xffff.
            if (pos == 0) {
                holder.setText(R.id.id_tv_adapter_com, PirActivity.this.getString(R.string.ac_assessories_all));
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(PirActivity.this, "xml_group_on_or_off"));
                if (selectedMeshAddress == 0xffff) {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    holder.setSelected(R.id.id_iv_adapter_com, true);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    holder.setSelected(R.id.id_iv_adapter_com, false);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            } else {
                holder.setText(R.id.id_tv_adapter_com, data.name);
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(PirActivity.this, data.icon));
                if (data.meshAddress == selectedMeshAddress) {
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
        public Group getItem(int pos) {
            // Undoes the one-cell shift: position 0 yields null, and position 3 yields the data
            // item at index 2.
            return pos == 0 ? null : (Group) super.getItem(pos - 1);
        }

        /**
         * Every change redraws the whole grid so the old highlight is cleared and the new one
         * drawn.
         */
        public void setSelectedMeshAddress(int meshAddress) {
            this.selectedMeshAddress = meshAddress;
            this.notifyDataSetChanged();
        }

        public int getSelectedMeshAddress() {
            return selectedMeshAddress;
        }
    }
}

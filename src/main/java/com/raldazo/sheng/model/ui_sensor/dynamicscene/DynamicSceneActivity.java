/*
 * Lets the user pick which group a dynamic scene controls, plus a mode and a speed, and sends
 * these to the device at the scene's mesh address. initData reads that address from the launching
 * intent and loads the scene from DynamicScenes. It then fills the grid adapter with every group
 * plus a leading "all" entry. Grid taps write scene.ctrAddress and copy it into the adapter's
 * highlight. saveScene reads both touch buttons, sends two device commands, and closes the screen
 * after two one-second steps on the shared handler. The public view fields are filled by
 * DynamicSceneActivity_ViewBinding, and the scene and adapter must exist before any click handler
 * runs.
 */
package com.raldazo.sheng.model.ui_sensor.dynamicscene;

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
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.List;

public class DynamicSceneActivity extends BaseSensorActivity {
    /**
     * Public because the binding class assigns these views directly; unbind sets them back to
     * null.
     */
    public TextView idTvName;
    public TextView idTvMenu;
    public TouchButton idTbMode;
    public TouchButton idTbSpeed;
    public GridView idGvGroup;
    public Button idBtSave;

    private ComTitleBar titleBar;

    /**
     * Mesh address of the device being configured, taken from the intent; -1 when the extra is
     * missing.
     */
    private int meshAddress;
    /**
     * Looked up by meshAddress; its ctrAddress holds the chosen group, 0xFFFF for all groups, or
     * -1 for none.
     */
    private DynamicScene scene;

    private DynamicSceneGroupAdapter groupAdapter;

    @Override
    protected void onStart() {
        super.onStart();
        // The scene check is needed because scene stays null when initData found no scene and
        // finished early.
        if (idTvName != null && scene != null)
            idTvName.setText(scene.name);
    }

    public void onViewClickedByMenu() {
        showLightSettingPopup(idTvMenu);
    }

    public void onViewClickedBySave(View v) {
        saveScene();
    }

    /**
     * The position counts the leading "all" entry, so position 0 means address 0xFFFF and position
     * n means group n-1. Choosing the entry that is already highlighted clears the choice to -1,
     * so a second tap toggles it off. For example, with group 0x8001 selected, tapping it again
     * gives -1 and nothing is highlighted.
     */
    public void onViewItemClicked(int position) {
        if (position == 0) {
            scene.ctrAddress = 0xFFFF;
            if (scene.ctrAddress == groupAdapter.getSelectedMeshAddress()) {
                scene.ctrAddress = -1;
            }
            groupAdapter.setSelectedMeshAddress(scene.ctrAddress);
        } else {
            Group group = groupAdapter.getItem(position);
            scene.ctrAddress = group.meshAddress;
            if (scene.ctrAddress == groupAdapter.getSelectedMeshAddress()) {
                scene.ctrAddress = -1;
            }
            groupAdapter.setSelectedMeshAddress(scene.ctrAddress);
        }
    }

    @Override
    protected void onErrorDialogRetry() {
        saveScene();
    }

    public void saveScene() {
        // -1 means no group is chosen, so the user is told to pick one and nothing is sent.
        if (scene.ctrAddress == -1) {
            showLoading();
            showLoadingMessage(getString(R.string.ac_controller_please_select_a_room));
            return;
        }
        // Touch button indices start at 0 and the command is sent index plus one, so index 0 goes
        // out as 1.
        scene.ctrMode = idTbMode.getChooseIndex();
        scene.ctrSpeed = idTbSpeed.getChooseIndex();
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        // Mode and speed go out first, then the control address; both commands use the device
        // address, not the group address.
        DeviceCommands.setSceneModeAndSpeed(meshAddress, scene.ctrMode + 1, scene.ctrSpeed + 1, 200);
        DeviceCommands.setSceneControlAddress(meshAddress, scene.ctrAddress, 200);
        // Success is shown after one second and the screen closes one second later, whether or not
        // the device answered; nothing here waits for a reply.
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
        setContentView(R.layout.activity_sensor_first_page_dynamic_scene_old);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        // A tap on the back item opens the leave dialog instead of finishing at once.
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

        idTbMode.setItems(getResources().getStringArray(R.array.ac_controller_mode));
        idTbSpeed.setItems(getResources().getStringArray(R.array.ac_controller_speed));

        // The columns fill the width left after 40dp and 34dp of margins, with each cell about
        // 100dp wide. On a 360dp screen, (360-74)/100 gives 2 columns. Below 174dp the integer
        // division gives 0.
        int w = DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40) - DimensionUtils.dp2px(this, 34);
        int w2 = DimensionUtils.dp2px(this, 100);
        int num = w / w2;
        int i = DimensionUtils.dp2px(this, 20);
        int j = DimensionUtils.dp2px(this, 15);
        idGvGroup.setPadding(i, j, i, j);
        idGvGroup.setNumColumns(num);
        // Created with no data; the groups are set at the end of initData, once the scene is known
        // to exist.
        groupAdapter = new DynamicSceneGroupAdapter(this, R.layout.adapter_item_com_gv, null);
        idGvGroup.setAdapter(groupAdapter);

        meshAddress = getIntent().getIntExtra("DynamicSceneMeshAddress", -1);
        scene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
        // Without a scene there is nothing to edit, so the screen closes and the rest of the setup
        // is skipped.
        if (scene == null) {
            finish();
            return;
        }

        // Hands the device address and the scene's mode to the base class fields.
        sensorMeshAddress = meshAddress;
        sensorType = scene.mode;

        makeInvisible(R.id.id_sbx_open);
        setRoundBackground(idTvMenu, 1, R.color.ac_all_include_name_and_menu_tv_top_edit_box_normal_color, R.color.ac_all_include_name_and_menu_tv_top_edit_inner_normal_color);


        idTvName.setText(scene.name);

        groupAdapter.setData(Groups.getInstance().get());
    }


    // Position 0 is an extra entry standing for all groups (address 0xFFFF)
    class DynamicSceneGroupAdapter extends BaseGroupAdapter<Group> {
        /**
         * -1 highlights nothing, 0xFFFF highlights the "all" entry, and any other value highlights
         * the group with that mesh address.
         */
        private int selectedMeshAddress = -1;

        public DynamicSceneGroupAdapter(Context context, int layoutId, List<Group> data) {
            super(context, layoutId, data);
        }

        @Override
        public int getCount() {
            // One more cell than there are groups, for the "all" entry at position 0; with 3
            // groups the grid shows 4 cells.
            return super.getCount() + 1;
        }

        @Override
        protected void convert(ItemViewHolder holder, Group item, int position) {
            // The "all" cell uses a fixed label and icon and does not read item.
            if (position == 0) {
                holder.setText(R.id.id_tv_adapter_com, getString(R.string.ac_assessories_all));
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(DynamicSceneActivity.this, "xml_group_on_or_off"));
                if (selectedMeshAddress == 0xFFFF) {
                    holder.setSelected(R.id.id_iv_adapter_com, true);
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
                } else {
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                    holder.setSelected(R.id.id_iv_adapter_com, false);
                    holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
                }
            } else {
                holder.setText(R.id.id_tv_adapter_com, item.name);
                holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(DynamicSceneActivity.this, item.icon));
                if (item.meshAddress == selectedMeshAddress) {
                    holder.setSelected(R.id.id_iv_adapter_com, true);
                    holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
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
            // Shifts positions back by one so that position 1 maps to the first group; position 0
            // has no group and yields null.
            if (position == 0) return null;
            return super.getItem(position - 1);
        }

        public void setSelectedMeshAddress(int meshAddress) {
            this.selectedMeshAddress = meshAddress;
            // Redraws every cell so the old highlight is cleared and the new one is shown.
            notifyDataSetChanged();
        }

        public int getSelectedMeshAddress() {
            return selectedMeshAddress;
        }
    }

}

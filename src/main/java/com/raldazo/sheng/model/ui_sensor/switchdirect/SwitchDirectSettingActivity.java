/*
 * Edits which scenes of one group the switch device uses, and their order. initData looks up the
 * device and group from the SwitchDirectMeshAddress and GroupMeshAddress extras. It lists the
 * scenes in the device's mCtrSceneIndexList first, in that order, then the group's other scenes,
 * and marks the listed ids that belong to the group as selected. Taps toggle selection up to a
 * limit set by the device mode, drags reorder the list, and save sends the selected ids in
 * displayed order. The activity owns selectionMap and selectedCount and pushes a copy of the map
 * into the adapter after each change.
 */
package com.raldazo.sheng.model.ui_sensor.switchdirect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.adapter.recycler.SelectableListAdapter;
import lib.common.adapter.recycler.SelectableViewHolder;
import lib.common.util.DimensionUtils;
import lib.common.util.IconUtils;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.DeviceManager;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.bean.light.SwitchDirect;
import com.raldazo.sheng.model.bean.light.SwitchDirects;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;
import com.raldazo.sheng.model.ui_sensor.sceneswitch.DragSortCallback;
import com.raldazo.sheng.model.ui_sensor.sceneswitch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchDirectSettingActivity extends BaseSensorActivity
        implements SelectableListAdapter.OnItemSelectedListener {

    private ComTitleBar titleBar;
    public RecyclerView idRcv;
    public Button idBtSave;

    private int meshAddress;
    private int groupMeshAddress;
    private SwitchDirect switchDirect;
    private Group group;
    private List<Scene> sceneList;
    /**
     * Maps each scene id of the group to its selected flag; the adapter holds its own copy, which
     * only updateSelection refreshes.
     */
    private Map<Integer, Boolean> selectionMap;
    private SceneAdapter sceneAdapter;
    /**
     * Count of true entries in selectionMap, compared with the per-mode limit in onItemSelected.
     */
    private volatile int selectedCount = 0;

    class SceneAdapter extends SelectableListAdapter<Scene> {

        /**
         * Copy used only for drawing; updateSelection replaces its contents, so later changes to
         * the activity's map show only after another updateSelection.
         */
        private Map<Integer, Boolean> selectionMap = new HashMap<>();

        protected SceneAdapter(Context context, int layoutId, List<Scene> dataList) {
            super(context, layoutId, dataList);
        }

        public Map<Integer, Boolean> getSelectionMap() {
            return selectionMap;
        }

        @Override
        public void convert(SelectableViewHolder holder, Scene item, int position) {
            holder.setText(R.id.id_tv_adapter_com, item.name);
            holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(SwitchDirectSettingActivity.this, item.icon));

            // get unboxes the stored flag, so every displayed scene id needs an entry; initData
            // puts one for each of the group's scenes.
            if (selectionMap.get(item.id)) {
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                holder.setSelected(R.id.id_iv_adapter_com, true);
                View view = holder.getView(R.id.id_iv_adapter_com_choose);
                view.setVisibility(View.VISIBLE);
            } else {
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                holder.setSelected(R.id.id_iv_adapter_com, false);
                View view = holder.getView(R.id.id_iv_adapter_com_choose);
                view.setVisibility(View.GONE);
            }
        }

        public void updateSelection(Map<Integer, Boolean> map) {
            selectionMap.clear();
            selectionMap.putAll(map);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_second_page_scene_switch);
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

        Intent intent = getIntent();
        meshAddress = intent.getIntExtra("SwitchDirectMeshAddress", -1);
        groupMeshAddress = intent.getIntExtra("GroupMeshAddress", -1);
        switchDirect = SwitchDirects.getInstance().getByMeshAddress(meshAddress);
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        // Both lookups must succeed; otherwise the screen closes, and the return stops the rest of
        // the setup.
        if (switchDirect == null || group == null) {
            finish();
            return;
        }

        // Same column count as the group grid: 100 dp cells in the width left after 40 dp and 34
        // dp are taken off.
        int mGvColNum = (DimensionUtils.getScreenWidth(this)
                - DimensionUtils.dp2px(this, 40.0F) - DimensionUtils.dp2px(this, 34.0F))
                / DimensionUtils.dp2px(this, 100.0F);
        int horPadding = DimensionUtils.dp2px(this, 20);
        int verPadding = DimensionUtils.dp2px(this, 15);
        GridLayoutManager layoutManager = new GridLayoutManager(this, mGvColNum);
        idRcv.setPadding(horPadding, verPadding, horPadding, verPadding);
        idRcv.setLayoutManager(layoutManager);
        DragSortCallback dragSortCallback = new DragSortCallback(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Moves an item by swapping neighbours one step at a time; from 1 to 3, swap(1,2)
                // then swap(2,3) puts the dragged item at 3 and shifts the items at 2 and 3 up one
                // place. Save sends ids in this new order.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(sceneAdapter.getData(), i, i + 1);
                    }
                } else {
                    for (int j = fromPosition; j > toPosition; j--) {
                        Collections.swap(sceneAdapter.getData(), j, j - 1);
                    }
                }
                sceneAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int directionFlag) {

            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragSortCallback);
        itemTouchHelper.attachToRecyclerView(idRcv);
        // Created empty; initData fills it once the scene list is built.
        sceneAdapter = new SceneAdapter(this, R.layout.adapter_item_com_gv_in_rv, null);
        idRcv.setAdapter(sceneAdapter);

        selectionMap = new HashMap<>();
        sceneList = new ArrayList<>();

        sceneList.clear();
        // Every scene of the group starts unselected.
        final int groupSceneSize = group.getSceneList().size();
        for (int i = 0; i < groupSceneSize; i++) {
            Scene scene = group.getSceneList().get(i);
            selectionMap.put(scene.id, false);
        }

        // Scenes already on the device go first, in device order. An id is marked and counted only
        // if it belongs to the group and is not yet marked, so with a device list [4, 4, 9] and
        // group scenes {4, 7}, scene 4 is selected and counted once, and 9 changes no flag.
        final int ctrSceneSize = switchDirect.mCtrSceneIndexList.size();
        for (int j = 0; j < ctrSceneSize; j++) {
            int sceneId = (int) switchDirect.mCtrSceneIndexList.get(j);
            Scene s = group.getSceneById(sceneId);
            if (s != null && !containsSceneId(sceneList, sceneId)) {
                sceneList.add(s);
            }
            if (selectionMap.containsKey(sceneId) && !selectionMap.get(sceneId)) {
                selectionMap.put(sceneId, true);
                selectedCount++;
            }
        }
        // The group's remaining scenes follow in group order; containsSceneId keeps each scene id
        // in the list once.
        for (Scene scene : group.getSceneList()) {
            if (!containsSceneId(sceneList, scene.id)) {
                sceneList.add(scene);
            }
        }

        sceneAdapter.setData(sceneList);
        // The adapter gets its own copy of the initial selection.
        sceneAdapter.updateSelection(selectionMap);
        sceneAdapter.setOnItemSelectedListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Maps each connection stage to loading-overlay text, as the group screen does.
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
    }

    public void onViewClickedBySave() {
        saveSceneSelection();
    }

    private void saveSceneSelection() {
        // Walks the adapter's current order, so a dragged arrangement becomes the order of ids
        // sent; unselected scenes and ids without an entry are skipped.
        Map<Integer, Boolean> selectionMap = sceneAdapter.getSelectionMap();
        List<Scene> arr = sceneAdapter.getData();
        List<Integer> sceneIndexList = new ArrayList<>();
        int size = arr.size();
        for (int i = 0; i < size; i++) {
            Scene scene = arr.get(i);
            if (selectionMap.containsKey(scene.id)) {
                if (selectionMap.get(scene.id)) {
                    sceneIndexList.add(scene.id);
                }
            }
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));

        // No acknowledgement is awaited: success shows one second after sending, and the screen
        // finishes one second after that.
        DeviceCommands.setControlScenes(meshAddress, sceneIndexList);

        handler.postDelayed(() -> {
            showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
            handler.postDelayed(() -> finish(), 1000);
        }, 1000);
    }

    @Override
    protected void onErrorDialogRetry() {
        // Retry from the error dialog sends the same selection again.
        saveSceneSelection();
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Deselecting is always allowed; selecting is refused once selectedCount equals the limit.
        Scene scene = sceneAdapter.getItem(position);
        if (selectionMap.get(scene.id)) {  //如果item之前是选中状态, 点击完之后变为未选中状态
            selectionMap.put(scene.id, false);
            selectedCount--;
        } else {
            //不同模式可选场景数上限不同
            int limit = 5;
            if (switchDirect.mode == 53) {
                limit = 7;
            } else if (switchDirect.mode == 56) {
                limit = 8;
            }
            // With mode 53 and seven scenes selected, tapping an unselected scene only shows the
            // snackbar, its format filled with 7, and leaves the selection unchanged.
            if (selectedCount == limit) {
                showSnackbar(String.format(getString(
                        R.string.snack_ac_sceneswitch_setting_its_too_match_scene), limit));
                return;
            }
            selectionMap.put(scene.id, true);
            selectedCount++;
        }
        // Pushes a copy of the updated map to the adapter, which redraws every cell.
        sceneAdapter.updateSelection(selectionMap);
    }

    /**
     * Linear scan by id, used while building the list to keep each scene id in it once.
     */
    private boolean containsSceneId(List<Scene> scenes, int sceneId) {
        final int size = scenes.size();
        for (int i = 0; i < size; i++) {
            if (scenes.get(i).id == sceneId) {
                return true;
            }
        }
        return false;
    }
}

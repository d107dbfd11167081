/*
 * Lets the user pick up to five scenes from a group, order them by dragging, and send the chosen
 * scene ids to a combo switch. initData reads the switch and group mesh addresses from the intent
 * and closes the screen if either device is not found. It then lists the switch's current scenes
 * first and the rest of the group after them, with a grid RecyclerView that supports
 * drag-to-reorder. onItemSelected toggles entries in selectedSceneMap, keeps selectedCount in step
 * and pushes a copy into the adapter. saveSelectedScenes reads the adapter's current order and
 * selection to build the command, and onStart drives the loading overlay from connection events.
 */
package com.raldazo.sheng.model.ui_sensor.comboswitch;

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
import com.raldazo.sheng.model.bean.light.ComboSwitch;
import com.raldazo.sheng.model.bean.light.ComboSwitchs;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Scene;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;
import com.raldazo.sheng.model.ui_sensor.sceneswitch.DragSortCallback;
import com.raldazo.sheng.model.ui_sensor.sceneswitch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComboSwitchSettingActivity extends BaseSensorActivity implements SelectableListAdapter.OnItemSelectedListener {

    public RecyclerView idRcv;
    public Button idBtSave;

    private SceneAdapter adapter;


    /**
     * Always equals the number of true entries in selectedSceneMap; onItemSelected refuses to let
     * it pass 5.
     */
    private volatile int selectedCount = 0;//保存当前选择的个数
    /**
     * Display order: the switch's configured scenes first, then the remaining group scenes.
     */
    private List<Scene> scenes;
    /**
     * Keyed by scene id, with one entry per group scene. This is the activity's own map; the
     * adapter keeps a separate copy that setSelectedMap refreshes.
     */
    private Map<Integer, Boolean> selectedSceneMap;//保存场景选择情况

    private ComboSwitch comboSwitch;//操作此页面的comboSwitch控件
    private Group group;//对应的组

    /**
     * Both addresses are -1 when the intent extra is absent.
     */
    private int comboSwitchMeshAddress;
    private int groupMeshAddress;

    private ComTitleBar titleBar;


    @Override
    protected void onStart() {
        super.onStart();
        // Each connection state is mapped to a loading-overlay message; the light, sensor and
        // connect-failed callbacks leave the overlay unchanged.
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
    }

    public void onViewClickedBySave() {
        saveSelectedScenes();
    }

    @Override
    protected void onErrorDialogRetry() {
        saveSelectedScenes();
    }

    /**
     * Ids are collected in the adapter's displayed order, so drag order decides the order sent;
     * e.g. display [B, A, C] with A and C selected sends [A, C]. The success title follows on a
     * fixed timer, not on any reply from the device.
     */
    private void saveSelectedScenes() {
        //发送新的场景值给到comboSwitch
        Map<Integer, Boolean> selectedMap = adapter.getSelectedMap();
        List<Scene> data = adapter.getData();
        List<Integer> objects = new ArrayList<>();
        for (int i = 0, size = data.size(); i < size; i++) {
            Scene scene = data.get(i);
            // The containsKey check avoids unboxing a null Boolean for a scene that has no entry
            // in the map.
            if (selectedMap.containsKey(scene.id)) {
                if (selectedMap.get(scene.id)) {
                    objects.add(scene.id);
                }
            }
        }

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.setComboSwitchScenes(comboSwitchMeshAddress, objects);

        // Two chained one-second delays: the success title appears after 1 s, and the screen
        // closes 1 s later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000L);
            }
        }, 1000L);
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
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_tv_base_titleleft:
                        // The back arrow opens showErrorBackDialog instead of finishing directly.
                        showErrorBackDialog();
                        break;
                }
            }
        });

        Intent intent = getIntent();
        // If either lookup below returns null, the screen closes before any view is set up.
        comboSwitchMeshAddress = intent.getIntExtra("ComboSwitchMeshAddress", -1);
        groupMeshAddress = intent.getIntExtra("GroupMeshAddress", -1);


        comboSwitch = ComboSwitchs.getInstance().getByMeshAddress(comboSwitchMeshAddress);
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        if (comboSwitch == null || group == null) {
            finish();
            return;
        }

        // Column count is the usable width divided by 100dp, using integer division. At density 1
        // on a 360dp screen, 360 - 40 - 34 = 286, and 286 / 100 = 2 columns. At density 3 on a
        // 1080px screen, 1080 - 120 - 102 = 858, and 858 / 300 = 2.
        int width = DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40) - DimensionUtils.dp2px(this, 34);
        int require = DimensionUtils.dp2px(this, 100);
        int spanSize = width / require;


        int padding = DimensionUtils.dp2px(this, 20);
        int verPadding = DimensionUtils.dp2px(this, 15);
        idRcv.setPadding(padding, verPadding, padding, verPadding);
        idRcv.setLayoutManager(new GridLayoutManager(this, spanSize));

        //拖拽逻辑
        DragSortCallback callback = new DragSortCallback(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The dragged item moves by adjacent swaps, so the items in between shift by one.
                // From 1 to 3 on [A,B,C,D], the code swaps (1,2) and then (2,3), giving [A,C,D,B].
                // It edits the list that adapter.getData() returns, which saveSelectedScenes also
                // reads.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(adapter.getData(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(adapter.getData(), i, i - 1);
                    }
                }
                // A single move notification animates the drag without rebinding every cell.
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });

        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(idRcv);

        // Created with null data; the list and selection map are filled in at the end of this
        // method.
        adapter = new SceneAdapter(this, R.layout.adapter_item_com_gv_in_rv, null);
        idRcv.setAdapter(adapter);


        selectedSceneMap = new HashMap<>();
        scenes = new ArrayList<>();
        scenes.clear();
        //预加载数据
        for (int i = 0, size = group.getSceneList().size(); i < size; i++) {
            Scene scene = group.getSceneList().get(i);
            selectedSceneMap.put(scene.id, false);
        }

        // The switch's ids are walked in order. An id found in the group is appended once, and
        // duplicates are skipped. An id that has a map entry is marked and counted only on its
        // first occurrence, so a repeated id does not raise selectedCount twice. An id not in the
        // group is dropped.
        for (int i = 0, size = comboSwitch.mCtrSceneIndexList.size(); i < size; i++) {
            int sceneId = comboSwitch.mCtrSceneIndexList.get(i);
            Scene scene = group.getSceneById(sceneId);
            if (scene != null && !containsSceneId(scenes, sceneId)) {
                scenes.add(scene);
            }
            if (selectedSceneMap.containsKey(sceneId)) {
                if (!selectedSceneMap.get(sceneId)) {
                    selectedSceneMap.put(sceneId, true);
                    selectedCount++;
                }
            }
        }

        // The remaining group scenes are appended in group order. Example: group [1,2,3,4] and
        // switch [3,1] give list [3,1,2,4], with 3 and 1 selected and selectedCount 2.
        for (Scene scene : group.getSceneList()) {
            if (!containsSceneId(scenes, scene.id)) {
                scenes.add(scene);
            }
        }
        adapter.setData(scenes);
        // The adapter copies the entries, so later changes to selectedSceneMap need another
        // setSelectedMap call, as onItemSelected makes.
        adapter.setSelectedMap(selectedSceneMap);
        adapter.setOnItemSelectedListener(this);
    }

    /**
     * Matches by id, not by object identity, so a different Scene instance with the same id counts
     * as present.
     */
    private boolean containsSceneId(List<Scene> scenes, int id) {
        for (int i = 0, size = scenes.size(); i < size; i++) {
            Scene scene = scenes.get(i);
            if (scene.id == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Toggles the tapped scene. Deselecting always succeeds. With 5 already selected,
        // selecting another only shows a snackbar and leaves the state unchanged.
        Scene scene = adapter.getItem(position);
        if (selectedSceneMap.get(scene.id)) {
            selectedSceneMap.put(scene.id, false);
            selectedCount--;
        } else {
            if (selectedCount == 5) {
                showSnackbar(getString(R.string.snack_ac_sceneswitch_setting_its_too_match_scene, 5));
                return;
            } else {
                selectedSceneMap.put(scene.id, true);
                selectedCount++;
            }
        }
        // Pushes a full copy into the adapter, which redraws every cell.
        adapter.setSelectedMap(selectedSceneMap);

    }


    /**
     * Draws each scene's name and icon, and highlights the scenes that are true in its own copy of
     * the selection map.
     */
    class SceneAdapter extends SelectableListAdapter<Scene> {
        private Map<Integer, Boolean> selectedMap;

        protected SceneAdapter(Context context, int layoutId, List<Scene> data) {
            super(context, layoutId, data);
            // convert unboxes this map for every bound scene, so each displayed scene id needs an
            // entry here.
            selectedMap = new HashMap<>();
        }

        /**
         * Returns the live internal map, not a copy; saveSelectedScenes reads it directly.
         */
        public Map<Integer, Boolean> getSelectedMap() {
            return selectedMap;
        }

        @Override
        public void convert(SelectableViewHolder holder, Scene scene, int position) {
            holder.setText(R.id.id_tv_adapter_com, scene.name);
            holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(ComboSwitchSettingActivity.this, scene.icon));
            // A selected scene gets the pressed text color, the selected icon state and a visible
            // check mark; an unselected scene gets the reverse.
            if (selectedMap.get(scene.id)) {
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                holder.setSelected(R.id.id_iv_adapter_com, true);

                holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            } else {
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                holder.setSelected(R.id.id_iv_adapter_com, false);
                holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }

        public void setSelectedMap(Map<Integer, Boolean> selectedMap) {
            // Clearing first ensures that ids missing from the new map do not survive from an
            // earlier call.
            this.selectedMap.clear();
            this.selectedMap.putAll(selectedMap);
            notifyDataSetChanged();
        }
    }

}

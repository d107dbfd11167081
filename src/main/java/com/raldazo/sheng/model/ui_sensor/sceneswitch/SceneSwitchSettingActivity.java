/*
 * Lets the user choose up to five of one group's scenes for a scene switch and put them in order,
 * then sends the chosen scene ids to the device. initData looks up the switch and the group from
 * the intent's two mesh addresses. It then builds a display list with the switch's stored scenes
 * first and the group's other scenes after, plus a map from scene id to selected state. Taps
 * toggle entries in that map through onItemSelected, which keeps selectedCount in step and copies
 * the map into the adapter, and drags reorder the adapter's list. saveSelectedScenes then walks
 * that list in display order and sends the ids marked as selected.
 */
package com.raldazo.sheng.model.ui_sensor.sceneswitch;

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
import com.raldazo.sheng.model.bean.light.SceneSwitch;
import com.raldazo.sheng.model.bean.light.SceneSwitchs;
import com.raldazo.sheng.model.ui_sensor.BaseSensorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneSwitchSettingActivity extends BaseSensorActivity implements SelectableListAdapter.OnItemSelectedListener {

    // [ UI references ]
    public Button idBtSave;
    public RecyclerView idRcv;

    private ComTitleBar titleBar;

    // [ Non-UI references ]
    /**
     * Mesh address of the scene switch being edited.
     */
    private int sceneSwitchMeshAddress;
    /**
     * Mesh address of the group whose scenes are offered, or -1 when the extra is missing.
     */
    private int groupMeshAddress;

    /**
     * Current sensor.
     */
    private SceneSwitch sceneSwitch;
    private Group group;

    private SceneAdapter sceneAdapter;

    /**
     * Maps each of the group's scene ids to whether it is selected. It is this activity's working
     * copy and is copied into the adapter after each change.
     */
    private Map<Integer, Boolean> selectionMap;
    private List<Scene> scenes;
    /**
     * Number of true entries in selectionMap, kept at five or fewer by onItemSelected.
     */
    private volatile int selectedCount = 0;

    // ********************************* UI operation methods **********************************

    /**
     * onClick view items.
     */
    public void onViewClickedBySave() {
        saveSelectedScenes();
    }

    @Override
    protected void onErrorDialogRetry() {
        saveSelectedScenes();
    }

    /**
     * {@inheritDoc}
     */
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
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    showErrorBackDialog();
                }
            }
        });

        // get bundle data
        Intent intent = getIntent();
        sceneSwitchMeshAddress = intent.getIntExtra("SceneSwitchMeshAddress", -1);
        groupMeshAddress = intent.getIntExtra("GroupMeshAddress", -1);
        sceneSwitch = SceneSwitchs.getInstance().getByMeshAddress(sceneSwitchMeshAddress);
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        // If either lookup fails, the activity finishes without building the grid or the adapter.
        if (sceneSwitch == null || group == null) {
            finish();
        } else {
            // calculate column count and padding
            int numColumns = (DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this, 40) - DimensionUtils.dp2px(this, 34)) / DimensionUtils.dp2px(this, 100);
            int padding = DimensionUtils.dp2px(this, 20);
            int paddingH = DimensionUtils.dp2px(this, 15);
            idRcv.setPadding(padding, paddingH, padding, paddingH);

            // Uses the same column formula as SceneSwitchActivity: 100 dp cells across the screen
            // width minus 74 dp, rounded down.
            idRcv.setLayoutManager(new GridLayoutManager(this, numColumns));
            // drag to reorder the scenes
            DragSortCallback callback = new DragSortCallback(new OnItemMoveListener() {
                @Override
                public boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
                    int from = srcViewHolder.getAdapterPosition();
                    int to = targetViewHolder.getAdapterPosition();
                    // The dragged item moves one step at a time through adjacent swaps, so the
                    // items between shift by one place. Moving from 0 to 2 in [A, B, C] gives [B,
                    // A, C] and then [B, C, A], whereas a single swap of 0 and 2 would give [C, B,
                    // A].
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            Collections.swap(sceneAdapter.getData(), i, i + 1);
                        }
                    } else {
                        for (int i = from; i > to; i--) {
                            Collections.swap(sceneAdapter.getData(), i, i - 1);
                        }
                    }
                    // The new order of getData is the order saveSelectedScenes sends, so dragging
                    // sets the order of the scenes on the switch.
                    sceneAdapter.notifyItemMoved(from, to);
                    return true;
                }

                @Override
                public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }
            });
            // ItemTouchHelper uses the callback to handle drag gestures on idRcv.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(idRcv);

            // The adapter starts with no data and receives the scene list once both lists are
            // built below.
            sceneAdapter = new SceneAdapter(this, R.layout.adapter_item_com_gv_in_rv, null);
            idRcv.setAdapter(sceneAdapter);
            // Every group scene starts unselected, so onItemSelected and convert always find a key
            // for it.
            selectionMap = new HashMap<>();
            scenes = new ArrayList<>();
            scenes.clear();
            for (int i = 0, size = group.getSceneList().size(); i < size; i++) {
                Scene scene = group.getSceneList().get(i);
                selectionMap.put(scene.id, false);
            }
            // scenes already assigned to the switch come first, in their stored order
            for (int i = 0, size = sceneSwitch.mCtrSceneIndexList.size(); i < size; i++) {
                int id = sceneSwitch.mCtrSceneIndexList.get(i);
                Scene scene = group.getSceneById(id);
                // A stored id that is not in the group is skipped, and containsScene keeps an id
                // that was stored twice from being listed twice.
                if (scene != null && !containsScene(scenes, id)) {
                    scenes.add(scene);
                }
                // The false check counts each id only once, so stored ids [3, 1, 3] leave
                // selectedCount at 2, and ids that are not in the group add nothing.
                if (selectionMap.containsKey(id) && selectionMap.get(id) == false) {
                    selectionMap.put(id, true);
                    selectedCount++;
                }
            }
            // The group's remaining scenes follow in group order, so group [1, 2, 3, 4] with
            // stored ids [3, 1] is shown as [3, 1, 2, 4], with 3 and 1 selected.
            for (Scene scene : group.getSceneList()) {
                if (!containsScene(scenes, scene.id)) {
                    scenes.add(scene);
                }
            }
            // setSelectionMap copies the map, so later changes to selectionMap reach the adapter
            // only through another setSelectionMap call.
            sceneAdapter.setData(scenes);
            sceneAdapter.setSelectionMap(selectionMap);
            sceneAdapter.setOnItemSelectedListener(this);
        }
    }

    /**
     * Returns whether allData holds a scene with this id, comparing ids rather than Scene objects.
     */
    private boolean containsScene(List<Scene> allData, int id) {
        for (int i = 0, size = allData.size(); i < size; i++) {
            Scene scene = allData.get(i);
            if (scene.id == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Maps connection events to loading-dialog text in the same way as
        // SceneSwitchActivity.onStart.
        DeviceManager.getInstance().setConnectionListener(new DeviceManager.ConnectionListener() {
            @Override
            public void onConnecting() {
                showLoading();
                showLoadingHint(getString(R.string.loading_connecting));
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onTooManyErrors() {
                showLoadingMessage(getString(R.string.loading_login_fail));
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
            public void onConnected() {
                showLoadingHint(getString(R.string.loading_connected));
            }

            @Override
            public void onScanTimeout() {
                showLoadingTitle(getString(R.string.loading_get_data_success));
            }

            @Override
            public void onOffline() {
                showLoadingMessage(getString(R.string.loading_login_fail));
            }

            @Override
            public void onLightUpdated() {

            }

            @Override
            public void onSensorUpdated() {

            }
        });

    }

    @Override
    public void onItemSelected(View view, int position) {
        Scene scene = sceneAdapter.getItem(position);
        // Deselecting is always allowed, but selecting stops at five. With five selected, a tap on
        // a sixth scene only shows the snackbar and changes nothing, while a tap on one of the
        // five frees a slot.
        if (selectionMap.get(scene.id)) {
            selectionMap.put(scene.id, false);
            selectedCount--;
        } else if (selectedCount == 5) {
            // at most five scenes can be selected
            showSnackbar(getString(R.string.snack_ac_sceneswitch_setting_its_too_match_scene, 5));
            return;
        } else {
            selectionMap.put(scene.id, true);
            selectedCount++;
        }
        // Copies the updated map into the adapter and redraws every cell.
        sceneAdapter.setSelectionMap(selectionMap);

    }

    class SceneAdapter extends SelectableListAdapter<Scene> {

        /**
         * The adapter's own copy of the selection, replaced as a whole by setSelectionMap, and the
         * one that saveSelectedScenes reads.
         */
        private Map<Integer, Boolean> selectionMap = new HashMap<>();

        protected SceneAdapter(Context context, int layoutId, List<Scene> datas) {
            super(context, layoutId, datas);
        }

        public Map<Integer, Boolean> getSelectionMap() {
            return selectionMap;
        }

        @Override
        public void convert(SelectableViewHolder holder, Scene scene, int position) {
            holder.setText(R.id.id_tv_adapter_com, scene.name);
            holder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(SceneSwitchSettingActivity.this, scene.icon));
            // Both branches set the text colour, the selected state and the check mark, so a cell
            // never keeps another scene's look.
            if (selectionMap.get(scene.id)) {
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                holder.setSelected(R.id.id_iv_adapter_com, true);
                holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            } else {
                holder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                holder.setSelected(R.id.id_iv_adapter_com, false);
                holder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }

        public void setSelectionMap(Map<Integer, Boolean> selectionMap) {
            this.selectionMap.clear();
            this.selectionMap.putAll(selectionMap);
            notifyDataSetChanged();
        }
    }

    // ********************************* private method **********************************

    private void saveSelectedScenes() {
        // Reads the adapter's copy of the selection and its current list, so the drag order
        // decides the order of the ids.
        Map<Integer, Boolean> map = sceneAdapter.getSelectionMap();
        List<Scene> scenes = sceneAdapter.getData();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0, size = scenes.size(); i < size; i++) {
            Scene scene = scenes.get(i);
            // The containsKey check comes before the map value is unboxed. Unselected scenes are
            // left out, so for [3, 1, 2, 4] with 3 and 1 selected, the device gets [3, 1]. An
            // empty selection is sent as an empty list.
            if (map.containsKey(scene.id) && map.get(scene.id)) {
                ids.add(scene.id);
            }
        }
        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        DeviceCommands.setSceneSwitchScenes(sceneSwitchMeshAddress, ids);
        // As in SceneSwitchActivity.saveSettings, success is shown after one second and the screen
        // closes a second after that.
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

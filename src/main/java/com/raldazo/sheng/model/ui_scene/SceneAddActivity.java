/*
 * Lets the user pick one preset lighting scene to add to a light group, then hands the choice to
 * SceneAddAfterActivity. initData sets up the title bar and grid, looks up the group by the mesh
 * address passed in the Intent, and fills the adapter with the presets the group lacks. Grid taps
 * go to onViewItemClicked, which toggles the adapter's single selection and recolors the add
 * button. The add button goes to onViewClickedByAdd, which reads that selection back. Both
 * handlers depend on group and sceneAdapter having been set by initData first.
 */
package com.raldazo.sheng.model.ui_scene;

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
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.Group;
import com.raldazo.sheng.model.bean.light.Groups;
import com.raldazo.sheng.model.bean.light.Scene;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneAddActivity extends BaseActivity {

    public GridView idGvScene;
    public Button idBtAdd;

    /**
     * Read from the "GroupMeshAddress" extra, with -1 when it is absent, and passed on unchanged
     * to the next screen.
     */
    private int groupMeshAddress;
    private Group group;
    private ComTitleBar titleBar;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();

        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleCenter(getString(R.string.ac_scene_add_new_scenes));
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        // Only the left title item, the back arrow, is handled; it closes the screen without
        // adding anything.
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.id_tv_base_titleleft:
                        finish();
                        break;
                }
            }
        });

        // Starts the add button in its normal, unselected look, since nothing is selected yet.
        setRoundBackgroundDp(idBtAdd,
                1, 8.0F,
                R.color.ac_all_bt_bg_box_normal_color,
                R.color.ac_all_bt_bg_inner_normal_color);

        // ==================================================初始化显示GV的部分==================================================
        int viewGroupW = DimensionUtils.getScreenWidth(this) - DimensionUtils.dp2px(this,40.0F);
        int adapterW = DimensionUtils.dp2px(this,100.0F);
        // Integer division drops any leftover width, so a 1080 px screen at density 3 gives (1080
        // - 120) / 300 = 3 columns.
        int numColumns = viewGroupW / adapterW;

        int paddingLR = DimensionUtils.dp2px(this,20.0F);
        int paddingTB = DimensionUtils.dp2px(this,15.0F);
        idGvScene.setPadding(paddingLR,paddingTB,paddingLR,paddingTB);
        idGvScene.setNumColumns(numColumns);

        // The adapter starts with no data and is filled only once the group has been found.
        sceneAdapter = new SceneAdapter(this,R.layout.adapter_item_com_gv,null);
        idGvScene.setAdapter(sceneAdapter);


        groupMeshAddress = getIntent().getIntExtra("GroupMeshAddress", -1);
        group = Groups.getInstance().getByMeshAddress(groupMeshAddress);
        // With no group for that address there is nothing to add scenes to, so the screen closes
        // before any list is built.
        if (group == null) {
            finish();
            return;
        }

        // Must keep the same length and order as sceneIcons, because both arrays are read with the
        // same index below.
        String[] sceneNames = new String[]{
                getString(R.string.fm_scenes_welcome),
                getString(R.string.fm_scenes_leave),
                getString(R.string.fm_scenes_reading),
                getString(R.string.fm_scenes_tv),
                getString(R.string.fm_scenes_working),
                getString(R.string.fm_scenes_bathing),
                getString(R.string.fm_scenes_sleeping),
                getString(R.string.fm_scenes_wake_up),
                getString(R.string.fm_scenes_makeup),
                getString(R.string.fm_scenes_cozy),
                getString(R.string.fm_scenes_romantic),
                getString(R.string.fm_scenes_party),
                getString(R.string.fm_scenes_meeting),
                getString(R.string.fm_scenes_summer),
                getString(R.string.fm_scenes_winter),
                getString(R.string.scenes_default_name)
        };
        String[] sceneIcons = new String[]{
                "xml_scene_1",
                "xml_scene_2",
                "xml_scene_3",
                "xml_scene_4",
                "xml_scene_5",
                "xml_scene_6",
                "xml_scene_7",
                "xml_scene_8",
                "xml_scene_9",
                "xml_scene_10",
                "xml_scene_11",
                "xml_scene_12",
                "xml_scene_13",
                "xml_scene_14",
                "xml_scene_15",
                "xml_scene_default",
        };
        // Each preset gets id index + 1, so the presets carry ids 1 to 16, and the final default
        // entry gets 16.
        scenes = new ArrayList<>();

        for (int i = 0; i < sceneNames.length; i++) {
            Scene scene = new Scene();
            scene.name = sceneNames[i];
            scene.icon = sceneIcons[i];
            scene.id = i + 1;
            scenes.add(scene);
        }

        // Drop the scenes the group already has
        List<Scene> mScenes = group.getSceneList();
        // Matching is by id only, so any preset whose id appears in the group's own scene list is
        // taken out through the iterator.
        for (Iterator<Scene> iterator = scenes.iterator(); iterator.hasNext(); ) {
            Scene scene = iterator.next();
            for (int i=0; i < mScenes.size(); i++) {
                Scene sceneLocal = mScenes.get(i);
                if (scene.id == sceneLocal.id) {
                    iterator.remove();
                }
            }
        }

        sceneAdapter.setData(scenes);
    }

    /**
     * Runs when the add button is clicked, after the grid has been filled in initData.
     */
    public void onViewClickedByAdd() {
        int selectedPosition = sceneAdapter.getSelectedPosition();
        // -1 is the adapter's marker for no selection.
        if (selectedPosition == -1) {
            showSnackbarById(R.string.snack_ac_scene_add_please_choose_one_scene);
        }else{
            Scene scene = sceneAdapter.getItem(selectedPosition);
            // This checks again against the group's current scene list.
            if (group.containsScene(scene.id)) {
                showSnackbarById(R.string.snack_ac_scene_add_the_scene_already_exists);
                return;
            }

            Intent intent = new Intent(this, SceneAddAfterActivity.class);
            intent.putExtra("GroupMeshAddress", groupMeshAddress);
            intent.putExtra("SceneId", scene.id);
            startActivity(intent);
            // Closing here means Back from the next screen does not return to this picker.
            finish();
        }
    }

    /**
     * The position indexes the filtered list, not the preset arrays, so it matches the adapter's
     * own position.
     */
    public void onViewItemClicked(int position) {
        // Tapping the item that is already selected clears the selection and puts the button back
        // in its normal colors. Any other tap selects that item and uses the pressed colors.
        if (position == sceneAdapter.getSelectedPosition()) {
            sceneAdapter.setSelectedPosition(-1);
            setRoundBackgroundDp(idBtAdd,
                    1, 8.0F,
                    R.color.ac_all_bt_bg_box_normal_color,
                    R.color.ac_all_bt_bg_inner_normal_color);

            idBtAdd.setTextColor(getResources().getColor(R.color.ac_all_bt_text_normal_color));
            }else{
            sceneAdapter.setSelectedPosition(position);
            setRoundBackgroundDp(idBtAdd,
                    1, 8.0F,
                    R.color.ac_all_bt_bg_box_press_color,
                    R.color.ac_all_bt_bg_inner_press_color);

            idBtAdd.setTextColor(getResources().getColor(R.color.ac_all_bt_text_press_color));
        }
    }

    /**
     * Holds at most one selected row, stored by position.
     */
    class SceneAdapter extends BaseGroupAdapter<Scene> {
        /**
         * -1 means no row is selected, which is also the starting state.
         */
        private int selectedPosition = -1;

        public SceneAdapter(Context context, int layoutResId, List<Scene> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(ItemViewHolder helper, Scene item, int position) {
            TextView viewById = (TextView) helper.getView(R.id.id_tv_adapter_com);
            helper.setText(R.id.id_tv_adapter_com, item.name);
            helper.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(SceneAddActivity.this,item.icon));
            // Every row is rebound in both branches, so a recycled view never keeps the highlight
            // of an earlier row.
            if (position == selectedPosition) {
                viewById.setTextColor(SceneAddActivity.this.getResources().getColor(R.color.ac_all_item_text_press_color));
                helper.setSelected(R.id.id_iv_adapter_com,true);
                helper.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            }else{
                viewById.setTextColor(SceneAddActivity.this.getResources().getColor(R.color.ac_all_item_text_normal_color));
                helper.setSelected(R.id.id_iv_adapter_com,false);
                helper.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }

        void setSelectedPosition(int position) {
            this.selectedPosition = position;
            // Rebinds all rows so that the old highlight clears and the new one shows.
            notifyDataSetChanged();
        }

        int getSelectedPosition() {
            return selectedPosition;
        }
    }

    /**
     * Created in initData and shared with both click handlers.
     */
    private SceneAdapter sceneAdapter;
    private List<Scene> scenes;
}

/*
 * Lets the user edit one dynamic scene, found by the mesh address passed in the launch intent. The
 * user chooses breathing or loop mode, sets a speed from 1 to 10 and, in loop mode, picks and
 * reorders at least two of seven colors. initData lays out the screen, normalizes the scene's
 * stored mode and speed, and builds the color grid from the scene's own color list. Seek-bar
 * listeners and color taps write into that DynamicScene as the user edits. Saving reads the mode
 * and speed from the controls, sends them with DeviceCommands, shows a loading hint, then closes
 * the screen about two seconds later.
 */
package com.raldazo.sheng.model.ui_sensor.dynamicscene;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.adapter.recycler.SelectableListAdapter;
import lib.common.adapter.recycler.SelectableViewHolder;
import lib.common.util.ToastUtils;

import com.dalvora.widget.s_circleview.CircleColorView;
import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.raldazo.sheng.model.bean.light.DynamicScene;
import com.raldazo.sheng.model.bean.light.DynamicScenes;
import com.sheng.lib.EasySeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DynamicSceneNewSettingActivity extends BaseActivity implements SelectableListAdapter.OnItemSelectedListener {
    public TextView idTvName;
    public EditText idEtName;
    public TouchButton idTbMode;
    public TextView idTvShowInfo;
    public LinearLayout idLlBreathingMode;
    public EasySeekBar idEsbBreathingLum;
    public LinearLayout idLlLoopMode;
    public EasySeekBar idEsbLoopColor;
    public RecyclerView idRcv;
    public Button idBtSave;

    /**
     * Seven default colors; a color's list position plus one becomes its ColorBean index whenever
     * the scene's color list has to be rebuilt.
     */
    public List<Integer> colorValues = new ArrayList<>(Arrays.asList(
            Color.RED,
            0xFFFF7F00,
            Color.YELLOW,
            Color.GREEN,
            Color.BLUE,
            0xFF4B0082,
            0xFF9400D3));

    /**
     * Read from the launch intent in initData, defaulting to -1 if the extra is absent; it is also
     * the address the settings are sent to.
     */
    private int meshAddress;
    private String groupName;
    /**
     * Modified in place as the user edits (speed from the seek bars); saveSettings then sets its
     * mode, speed and colors before sending.
     */
    private DynamicScene dynamicScene;
    /**
     * The same list object as dynamicScene.ctrColorIndexs, refilled with the seven defaults when
     * its size isn't 7.
     */
    private List<DynamicScene.ColorBean> colorBeans;
    private ComTitleBar titleBar;
    private ColorAdapter colorAdapter;

    /**
     * Save-button handler; the clicked view is not used.
     */
    public void onViewClickedBySave(View view) {
        saveSettings();
    }

    /**
     * 保存设置
     */
    public void saveSettings() {
        // TouchButton index 0 maps to mode 1 (breathing) and index 1 to mode 2 (loop), the reverse
        // of the mapping initData uses.
        dynamicScene.ctrMode = idTbMode.getChooseIndex() + 1;
        if (dynamicScene.ctrMode == 1) {
            // In breathing mode only the speed is taken; the color list is not touched.
            dynamicScene.ctrSpeed = (int) idEsbBreathingLum.getProgress();
        } else {
            dynamicScene.ctrSpeed = (int) idEsbLoopColor.getProgress();
            // Loop mode needs at least two enabled colors; with only red enabled, count is 1, a
            // toast is shown and nothing is sent, though ctrMode and ctrSpeed were already updated
            // above.
            List<DynamicScene.ColorBean> datas = colorAdapter.getData();
            int count = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).enable) {
                    count++;
                }
            }
            if (count < 2) {
                ToastUtils.show(getString(R.string.ac_controller_pleast_select_at_least_2_colors));
                return;
            }
            dynamicScene.ctrColorIndexs.clear();
            dynamicScene.ctrColorIndexs.addAll(datas);
        }

        showLoading();
        showLoadingHint(getString(R.string.loading_ac_assessories_set_data));
        // The command is sent once; the success title follows after a fixed 1 s delay and the
        // screen finishes 1 s after that, about 2 s in total.
        DeviceCommands.sendDynamicSceneSettings(meshAddress, dynamicScene.ctrMode, dynamicScene.ctrSpeed, dynamicScene.ctrColorIndexs);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoadingTitle(getString(R.string.loading_ac_assessories_set_data_success));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1 * 1000);
            }
        }, 1 * 1000);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_sensor_second_page_dynamic_scene);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        titleBar.setTitleAllTextColor(R.color.ac_all_titlebar_text_color);
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.id_tv_base_titleleft) {
                    finish();
                }
            }
        });


        // The name field is shown but cannot be edited.
        enableFocusOnTouch(idEtName);
        idEtName.setEnabled(false);

        idTbMode.setItems(getResources().getStringArray(R.array.ac_controller_mode2));
        // Both extras come from the launching screen; if no scene matches the address the screen
        // closes at once and the rest of setup is skipped.
        meshAddress = getIntent().getIntExtra("DynamicSceneMeshAddress", -1);
        groupName = getIntent().getStringExtra("DynamicSceneGroupName");
        dynamicScene = DynamicScenes.getInstance().getByMeshAddress(meshAddress);
        if (dynamicScene == null) {
            finish();
            return;
        }
        idTvName.setText(dynamicScene.name);
        idEtName.setText(groupName);
        // Places the cursor after the group name.
        idEtName.setSelection(groupName.length());

        // Out-of-range stored values are normalized: a mode outside 1..2 becomes 1 (breathing),
        // and speed is clamped to 1..10, so 0 becomes 1 and 15 becomes 10.
        if (dynamicScene.ctrMode < 1 || dynamicScene.ctrMode > 2) {
            dynamicScene.ctrMode = 1;
        }
        if (dynamicScene.ctrSpeed < 1) {
            dynamicScene.ctrSpeed = 1;
        }
        if (dynamicScene.ctrSpeed > 10) {
            dynamicScene.ctrSpeed = 10;
        }
        // The initial panel, selected mode index and hint follow the normalized mode; saveSettings
        // turns the index back into a mode with +1.
        if (dynamicScene.ctrMode == 2) {
            idLlBreathingMode.setVisibility(View.GONE);
            idLlLoopMode.setVisibility(View.VISIBLE);
            idTbMode.setIndex(1);
            idEsbLoopColor.setProgress(dynamicScene.ctrSpeed);
            idTvShowInfo.setText(R.string.ac_controller_pleast_select_at_least_2_colors);
        } else {
            idLlBreathingMode.setVisibility(View.VISIBLE);
            idLlLoopMode.setVisibility(View.GONE);
            idTbMode.setIndex(0);
            idEsbBreathingLum.setProgress(dynamicScene.ctrSpeed);
            idTvShowInfo.setText(R.string.ac_controller_loop_speed);
        }

        // Switching mode only swaps the visible panel and hint; ctrMode is not changed until save.
        // The newly shown seek bar is set to the current ctrSpeed, so the speed carries over
        // between modes.
        idTbMode.setOnChooseItemListener(new TouchButton.OnChooseItemListener() {
            @Override
            public void onItemChosen(int index, String item) {
                if (index == 0) {
                    idLlBreathingMode.setVisibility(View.VISIBLE);
                    idLlLoopMode.setVisibility(View.GONE);
                    idEsbBreathingLum.setProgress(dynamicScene.ctrSpeed);
                    idTvShowInfo.setText(R.string.ac_controller_loop_speed);
                } else if (index == 1) {
                    idLlBreathingMode.setVisibility(View.GONE);
                    idLlLoopMode.setVisibility(View.VISIBLE);
                    idEsbLoopColor.setProgress(dynamicScene.ctrSpeed);
                    idTvShowInfo.setText(R.string.ac_controller_pleast_select_at_least_2_colors);
                }
            }
        });
        // Both seek bars write straight into ctrSpeed as they move, truncating the float progress,
        // so 6.8 becomes 6.
        idEsbLoopColor.setSeekBarProgressListener(new EasySeekBar.OnSeekBarProgressListener() {
            @Override
            public void onProgressChanged(EasySeekBar seekBar, float progress) {
                dynamicScene.ctrSpeed = (int) progress;
            }

            @Override
            public void onStartTrackingTouch(EasySeekBar seekBar, float progress) {

            }

            @Override
            public void onStopTrackingTouch(EasySeekBar seekBar, float progress) {

            }
        });
        // Same write-back as the loop bar; at save time the speed is read again from whichever bar
        // belongs to the chosen mode.
        idEsbBreathingLum.setSeekBarProgressListener(new EasySeekBar.OnSeekBarProgressListener() {
            @Override
            public void onProgressChanged(EasySeekBar seekBar, float progress) {
                dynamicScene.ctrSpeed = (int) progress;
            }

            @Override
            public void onStartTrackingTouch(EasySeekBar seekBar, float progress) {

            }

            @Override
            public void onStopTrackingTouch(EasySeekBar seekBar, float progress) {

            }
        });

        // Seven columns, so the seven colors fit in one row.
        idRcv.setLayoutManager(new GridLayoutManager(this, 7));
        colorAdapter = new ColorAdapter(this, R.layout.adapter_item_color_controll_gv, null);
        idRcv.setAdapter(colorAdapter);

        colorBeans = dynamicScene.ctrColorIndexs;
        // A stored list without exactly 7 entries is discarded and rebuilt from the seven
        // defaults, all disabled, with indices 1 to 7.
        if (colorBeans.size() != 7) {
            colorBeans.clear();
            for (int i = 0; i < colorValues.size(); i++) {
                DynamicScene.ColorBean colorBean = new DynamicScene.ColorBean(i + 1, colorValues.get(i), false);
                colorBeans.add(colorBean);
            }
        }

        // Long-press drag lets the user reorder colors; the callback forwards each move to the
        // adapter.
        ItemTouchCallback callback = new ItemTouchCallback(colorAdapter);
        new ItemTouchHelper(callback).attachToRecyclerView(idRcv);

        colorAdapter.setData(colorBeans);
        colorAdapter.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Tapping a color toggles whether it is enabled; the whole grid is redrawn rather than
        // only that item.
        DynamicScene.ColorBean c = colorAdapter.getItem(position);
        c.enable = !c.enable;
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter that draws each ColorBean as a colored circle, marked when enabled, and applies
     * drag moves to its data list.
     */
    class ColorAdapter extends SelectableListAdapter<DynamicScene.ColorBean> implements ItemMoveListener {

        protected ColorAdapter(Context context, int layoutResId, List<DynamicScene.ColorBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        public void convert(SelectableViewHolder viewHolder, DynamicScene.ColorBean item, int position) {
            CircleColorView v = (CircleColorView) viewHolder.getView(R.id.id_v);
            v.setCircleFullColor(item.color);
            v.setIsShowAlpha(true);
            v.setIsShowStroke(false);
            // The chosen mark reflects enable, which onItemSelected toggles.
            v.setIsChoose(item.enable);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Exchanges the two entries; the helper calls onMove as the dragged item passes over
            // others, so successive swaps carry it to where it is dropped.
            Collections.swap(data, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemDismiss(int position) {
            // Removes the entry and animates its removal; called from ItemTouchCallback.onSwiped.
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Connects ItemTouchHelper gestures to an ItemMoveListener, here the color adapter.
     */
    class ItemTouchCallback extends ItemTouchHelper.Callback {
        public ItemMoveListener moveListener;

        public ItemTouchCallback(ItemMoveListener listener) {
            moveListener = listener;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // The helper does not start swipes from user gestures, so items can be dragged but not
            // swiped away.
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Returning true tells the helper the move was applied, so the drag continues from the
            // new position.
            moveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is limited to left and right.
            int flags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.START | ItemTouchHelper.END);
            return flags;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            moveListener.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Implemented by ColorAdapter; lets the touch callback change the list without depending on
     * the adapter type.
     */
    public interface ItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }
}

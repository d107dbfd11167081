/*
 * Shows scenes for multi-selection in a grid, but every setData call appends a synthetic 'None'
 * scene with id 255 after the real ones. Selection is kept as a list of scene ids, so putting 255
 * in that list highlights the 'None' entry.
 */
package com.raldazo.sheng.model.ui_sensor.adapter;

import android.content.Context;
import android.view.View;

import lib.common.adapter.recycler.SelectableListAdapter;
import lib.common.adapter.recycler.SelectableViewHolder;
import lib.common.util.IconUtils;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneWithNoneAdapter extends SelectableListAdapter<Scene> {
    private List<Integer> selectedIds = new ArrayList<>();

    public SceneWithNoneAdapter(Context context) {
        this(context, null);
    }

    /**
     * The given ids are copied into the adapter's own list, and a null argument throws after that
     * list has been cleared.
     */
    public void setSelectedIds(List<Integer> selectedIds){
        this.selectedIds.clear();
        this.selectedIds.addAll(selectedIds);
        notifyDataSetChanged();
    }

    public SceneWithNoneAdapter(Context context, List<Scene> data) {
        this(context, R.layout.adapter_item_com_gv_in_rv, data);
    }

    public SceneWithNoneAdapter(Context context, int res, List<Scene> data){
        super(context, res, data);
    }

    @Override
    public void setData(List<Scene> data){
        // The current contents are replaced, not merged: for 3 incoming scenes the adapter ends up
        // holding 4 items, the last being the 'None' entry.
        this.data.clear();
        this.data.addAll(data);
        // A fresh Scene is built on every call, so the previous 'None' entry is dropped with the
        // old data rather than reused.
        Scene scene = new Scene();
        // 255 is the id that convert compares against selectedIds, so a real scene that also has
        // id 255 would be highlighted together with 'None'.
        scene.id = 255;
        scene.icon = "xml_scene_default";
        scene.name = "None";
        this.data.add(scene);
        notifyDataSetChanged();
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void convert(SelectableViewHolder viewHolder, Scene scene, int position) {
        viewHolder.setText(R.id.id_tv_adapter_com, scene.name);
        viewHolder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(context, scene.icon));
        if(selectedIds.contains(scene.id)){
            viewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
            viewHolder.setSelected(R.id.id_iv_adapter_com, true);
            viewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
        }else{
            viewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
            viewHolder.setSelected(R.id.id_iv_adapter_com, false);
            viewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
        }
    }
}

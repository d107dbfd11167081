/*
 * Shows scenes in a grid where any number of scenes can be marked, a scene being highlighted when
 * its id is in the selected-id list. setSelectedIds replaces that list and redraws, and convert
 * checks each scene against it.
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

public class SceneCheckAdapter extends SelectableListAdapter<Scene> {
    /**
     * Owned by the adapter: setSelectedIds copies into it rather than keeping the caller's list,
     * while getSelectedIds hands out this same instance, so edits made through the getter only
     * show at the next redraw.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * Chains to the two-argument constructor with null data, and from there to the default grid
     * item layout.
     */
    public SceneCheckAdapter(Context context) {
        this(context, null);
    }

    public void setSelectedIds(List<Integer> selectedIds){
        this.selectedIds.clear();
        // A null argument throws NullPointerException here, after the list has already been
        // cleared.
        this.selectedIds.addAll(selectedIds);
        notifyDataSetChanged();
    }

    public SceneCheckAdapter(Context context, List<Scene> data) {
        this(context, R.layout.adapter_item_com_gv_in_rv, data);
    }

    public SceneCheckAdapter(Context context, int res, List<Scene> data){
        super(context, res, data);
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

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }
}

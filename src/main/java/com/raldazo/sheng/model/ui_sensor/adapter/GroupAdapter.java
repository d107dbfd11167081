/*
 * Shows groups in a list, one row per group with its name and icon, and highlights the single
 * group whose mesh address equals the stored selection. Changing the selection through
 * setSelectedMeshAddress redraws the rows, so convert re-applies either the pressed or the normal
 * style to each one.
 */
package com.raldazo.sheng.model.ui_sensor.adapter;

import android.content.Context;
import android.view.View;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.IconUtils;

import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.model.bean.light.Group;

import java.util.List;

public class GroupAdapter extends BaseGroupAdapter<Group> {
    /**
     * Starts at -1, so no row is highlighted until a selection is set, unless some group itself
     * carries address -1.
     */
    private int selectedMeshAddress = -1;

    public GroupAdapter(Context context, int res, List<Group> data){
        super(context, res, data);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    protected void convert(ItemViewHolder itemViewHolder, Group group, int i) {
        itemViewHolder.setText(R.id.id_tv_adapter_com, group.name);
        itemViewHolder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(context, group.icon));
        // Both branches set the same three properties (text color, icon state and check mark), so
        // a row's look depends only on the current selection and never on how it was drawn before.
        if(group.meshAddress == selectedMeshAddress){
            itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
            itemViewHolder.setSelected(R.id.id_iv_adapter_com, true);
            itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
            itemViewHolder.setSelected(R.id.id_iv_adapter_com, false);
            itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
        }
    }

    @Override
    public Group getItem(int position) {
        return super.getItem(position);
    }

    public void setSelectedMeshAddress(int selectedMeshAddress) {
        this.selectedMeshAddress = selectedMeshAddress;
        notifyDataSetChanged();
    }

    public int getSelectedMeshAddress() {
        return selectedMeshAddress;
    }
}

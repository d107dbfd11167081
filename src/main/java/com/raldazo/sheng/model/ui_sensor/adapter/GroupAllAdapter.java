/*
 * Lists groups behind one extra leading 'all' row, so list positions are shifted by one against
 * the group data. getCount adds that row and getItem maps a position back to a group. convert
 * draws position 0 as the 'all' entry and every later position as a group, highlighting whichever
 * entry matches the stored mesh address, where 0xffff selects the 'all' row.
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

public class GroupAllAdapter extends BaseGroupAdapter<Group> {
    private int selectedMeshAddress = -1;

    public GroupAllAdapter(Context context, int res, List<Group> data){
        super(context, res, data);
    }

    @Override
    public int getCount() {
        // For three groups this returns 4: position 0 is 'all' and positions 1 to 3 are the
        // groups.
        return super.getCount() + 1;
    }

    @Override
    protected void convert(ItemViewHolder itemViewHolder, Group group, int position) {
        // Position 0 is drawn from string and icon resources only, so the group argument is not
        // read there.
        if(position == 0){
            itemViewHolder.setText(R.id.id_tv_adapter_com, context.getString(R.string.ac_assessories_all));
            itemViewHolder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(context, "xml_group_on_or_off"));
            // 0xffff (65535) is the selection value that marks the 'all' row; a group whose mesh
            // address is 0xffff would be highlighted too.
            if(selectedMeshAddress == 0xffff) {
                itemViewHolder.setSelected(R.id.id_iv_adapter_com, true);
                itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                itemViewHolder.setSelected(R.id.id_iv_adapter_com, false);
                itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }else{
            itemViewHolder.setText(R.id.id_tv_adapter_com, group.name);
            itemViewHolder.setImageResource(R.id.id_iv_adapter_com, IconUtils.getIcon(context, group.icon));
            if(group.meshAddress == selectedMeshAddress) {
                itemViewHolder.setSelected(R.id.id_iv_adapter_com, true);
                itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_press_color);
                itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.setTextColorRes(R.id.id_tv_adapter_com, R.color.ac_all_item_text_normal_color);
                itemViewHolder.setSelected(R.id.id_iv_adapter_com, false);
                itemViewHolder.getView(R.id.id_iv_adapter_com_choose).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Group getItem(int position) {
        // Callers must handle null for the 'all' row. Other positions shift down one, so position
        // 2 returns the second group (index 1).
        if(position == 0)
            return null;
        return super.getItem(position-1);
    }

    public void setSelectedMeshAddress(int selectedMeshAddress) {
        this.selectedMeshAddress = selectedMeshAddress;
        notifyDataSetChanged();
    }

    public int getSelectedMeshAddress() {
        return selectedMeshAddress;
    }
}

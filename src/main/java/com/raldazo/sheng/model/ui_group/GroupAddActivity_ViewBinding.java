/*
 * Connects GroupAddActivity's four view fields and its save and add click handlers to views found
 * in source, and undoes all of it in unbind.
 */
package com.raldazo.sheng.model.ui_group;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class GroupAddActivity_ViewBinding implements Unbinder {
    private GroupAddActivity target;
    private View viewBtSave;
    private View viewIvAdd;

    /**
     * Each view is looked up by id. The description strings name the field or method, so a failed
     * lookup reports what was needed. Clicks pass through DebouncingOnClickListener before
     * reaching the activity's handlers.
     */
    public GroupAddActivity_ViewBinding(final GroupAddActivity target, View source) {
        this.target = target;

        View view;
        target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
        target.idLvLight = Utils.findRequiredViewAsType(source, R.id.id_lv_ac_group, "field 'idLvLight'", ListView.class);
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        viewBtSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedBySave();
            }
        });
        target.idVLine = Utils.findRequiredView(source, R.id.id_v_top_line, "field 'idVLine'");
        view = Utils.findRequiredView(source, R.id.id_iv_ac_group_add, "method 'onViewClickedByAdd'");
        viewIvAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByAdd();
            }
        });
    }

    @Override
    public void unbind() {
        GroupAddActivity target = this.target;
        // unbind works only once. A second call throws because target was set to null by the
        // first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idEtName = null;
        target.idLvLight = null;
        target.idBtSave = null;
        target.idVLine = null;

        // Clearing the listeners removes the views' references to the activity held by the
        // anonymous click handlers.
        viewBtSave.setOnClickListener(null);
        viewBtSave = null;
        viewIvAdd.setOnClickListener(null);
        viewIvAdd = null;
    }
}

/*
 * Connects GroupActivity's views to its fields and sends taps on the save button and the add icon
 * to onViewClickedBySave and onViewClickedByAdd through debouncing click listeners; unbind undoes
 * all of this, once.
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

public class GroupActivity_ViewBinding implements Unbinder {
    private GroupActivity target;

    private View saveButtonView;

    private View addButtonView;

    /**
     * Each view is required in the source layout, and the description strings name the field or
     * method for the lookup's error message.
     */
    public GroupActivity_ViewBinding(final GroupActivity target, View source) {
        this.target = target;

        View view;
        target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
        target.idLvLight = Utils.findRequiredViewAsType(source, R.id.id_lv_ac_group, "field 'idLvLight'", ListView.class);
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        // Kept so that unbind can detach the listener.
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedBySave();
            }
        });
        target.idVLine = Utils.findRequiredView(source, R.id.id_v_top_line, "field 'idVLine'");
        view = Utils.findRequiredView(source, R.id.id_iv_ac_group_add, "method 'onViewClickedByAdd'");
        addButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByAdd();
            }
        });
    }

    /**
     * Clears the activity's four view fields and both click listeners; a second call throws
     * because target is already null.
     */
    @Override
    public void unbind() {
        GroupActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.idEtName = null;
        target.idLvLight = null;
        target.idBtSave = null;
        target.idVLine = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        addButtonView.setOnClickListener(null);
        addButtonView = null;
    }
}

/*
 * Binds SwitchDirectActivity's views. The constructor finds the name text, menu text, group grid
 * and save button in source and stores them in the activity's public fields. It routes menu and
 * save clicks through debouncing listeners, and grid item clicks and long clicks to the activity's
 * handlers. unbind undoes this once, nulling the fields and detaching every listener.
 */
package com.raldazo.sheng.model.ui_sensor.switchdirect;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SwitchDirectActivity_ViewBinding implements Unbinder {
    /**
     * The clicked views are kept so unbind can detach their listeners after the activity fields
     * are cleared.
     */
    private SwitchDirectActivity target;
    private View menuView;
    private View groupView;
    private View saveView;

    public SwitchDirectActivity_ViewBinding(SwitchDirectActivity target, View source) {
        this.target = target;

        // The findRequiredView variants throw IllegalStateException with the quoted description
        // when the layout lacks the id; castView throws likewise when the view has another type.
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
        target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClickedByMenu();
            }
        });
        // The grid gets both listeners; the result of onViewItemLongClicked is returned as is, so
        // true consumes the press.
        view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
        target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
        groupView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onViewItemClicked(position);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                return target.onViewItemLongClicked(position);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClickedBySave();
            }
        });
    }

    @Override
    public void unbind() {
        SwitchDirectActivity target = this.target;
        // A second unbind throws, because target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTvName = null;
        target.idTvMenu = null;
        target.idGvGroup = null;
        target.idBtSave = null;

        // Detaching the listeners drops the activity references they hold through the captured
        // target.
        menuView.setOnClickListener(null);
        menuView = null;
        ((AdapterView<?>) groupView).setOnItemClickListener(null);
        ((AdapterView<?>) groupView).setOnItemLongClickListener(null);
        groupView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}

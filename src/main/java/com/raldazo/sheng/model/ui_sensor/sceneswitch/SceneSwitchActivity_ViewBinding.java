/*
 * Connects SceneSwitchActivity to its layout. The constructor finds each required view in source,
 * casts it to the field's type and stores it in the activity. It also routes menu and save clicks,
 * plus grid item clicks and long presses, to the activity's handler methods. The views that have
 * listeners are kept in menuView, groupView and saveView so that unbind can detach those
 * listeners. unbind also nulls the activity's view fields and can run only once, since a second
 * call throws IllegalStateException.
 */
package com.raldazo.sheng.model.ui_sensor.sceneswitch;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SceneSwitchActivity_ViewBinding implements Unbinder {
    private SceneSwitchActivity target;

    private View menuView;
    private View groupView;
    private View saveView;

    public SceneSwitchActivity_ViewBinding(final SceneSwitchActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the layout lacks the
        // id, so a layout mismatch fails as soon as the activity binds.
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
        target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
        menuView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into one call, so one double tap
        // does not open the menu twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickedByMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
        target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
        groupView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // p2 is the tapped item's adapter position, which onViewItemClicked passes to
                // getItem.
                target.onViewItemClicked(p2);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // The handler's result is passed back, so its true consumes the long press.
                return target.onViewItemLongClicked(p2);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickedBySave();
            }
        });
    }

    @Override
    public void unbind() {
        SceneSwitchActivity target = this.target;
        // Clearing target first makes a second unbind fail here, before it can touch views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTvName = null;
        target.idTvMenu = null;
        target.idGvGroup = null;
        target.idBtSave = null;

        menuView.setOnClickListener(null);
        menuView = null;
        ((AdapterView<?>) this.groupView).setOnItemClickListener(null);
        ((AdapterView<?>) this.groupView).setOnItemLongClickListener(null);
        groupView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}

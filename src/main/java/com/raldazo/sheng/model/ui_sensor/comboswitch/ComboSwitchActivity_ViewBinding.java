/*
 * Binds the combo switch screen's views by id into the activity's public fields. It routes clicks
 * on the menu and save views, and taps and long presses on the group grid, to the activity's
 * handler methods. The views carrying listeners are kept so unbind can detach them and clear the
 * activity fields, after which this binder cannot be used again.
 */
package com.raldazo.sheng.model.ui_sensor.comboswitch;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;

public class ComboSwitchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ComboSwitchActivity target;

    private View menuView;
    private View groupView;
    private View saveView;

    public ComboSwitchActivity_ViewBinding(final ComboSwitchActivity target, View source) {
        this.target = target;

        // Each required lookup throws if its id is missing from the given view hierarchy, so the
        // layout must contain all five ids.
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        View menuBind = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
        target.idTvMenu = Utils.castView(menuBind, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
        menuView = menuBind;
        // Debouncing listeners drop a repeated click that arrives before the previous one has been
        // handled, so a double tap on save does not start two saves.
        menuBind.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByMenu();
            }
        });
        target.idTbChoose = Utils.findRequiredViewAsType(source, R.id.id_tb_switch_choose, "field 'idTbChoose'", TouchButton.class);

        View groupBind = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
        target.idGvGroup = Utils.castView(groupBind, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
        groupView = groupBind;
        ((AdapterView<?>) groupBind).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target.onViewItemClicked(position);
            }
        });
        ((AdapterView<?>) groupBind).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler's return value decides whether the long press is consumed; it
                // returns true, so no item click follows.
                return target.onViewItemLongClicked(position);
            }
        });

        View saveBind = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(saveBind, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        saveView = saveBind;
        saveBind.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedBySave();
            }
        });
    }

    @Override
    public void unbind() {
        ComboSwitchActivity target = this.target;
        // A second unbind throws IllegalStateException instead of failing on the already cleared
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTvName = null;
        target.idTvMenu = null;
        target.idTbChoose = null;
        target.idGvGroup = null;
        target.idBtSave = null;

        // Listeners are removed so the views no longer call back into the activity after
        // unbinding.
        menuView.setOnClickListener(null);
        menuView = null;
        ((AdapterView<?>) groupView).setOnItemClickListener(null);
        ((AdapterView<?>) groupView).setOnItemLongClickListener(null);
        groupView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}

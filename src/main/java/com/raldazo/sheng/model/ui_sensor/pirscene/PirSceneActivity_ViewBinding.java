/*
 * Connects PirSceneActivity's public view fields and handlers to its layout. The constructor finds
 * each required view in source, casts it, stores it on the target, and wires listeners that
 * forward to the activity. The menu label and save button get debounced clicks, and the grid
 * forwards item clicks and long clicks by position. unbind releases all of these once; calling it
 * a second time throws.
 */
package com.raldazo.sheng.model.ui_sensor.pirscene;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class PirSceneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private PirSceneActivity target;

    /**
     * These views are kept so unbind can detach their listeners after the target's fields have
     * already been cleared.
     */
    private View viewTvMenu;

    private View viewGvGroup;

    private View viewBtSave;

    public PirSceneActivity_ViewBinding(final PirSceneActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error raised if the view is missing from the
        // layout or has the wrong type.
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
        target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
        viewTvMenu = view;
        // Debounced so that rapid repeat taps do not open the menu more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClickedByMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
        target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
        viewGvGroup = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onViewItemClicked(position);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // The activity's return value is passed straight back, so its true consumes the long
            // press.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                return target.onViewItemLongClicked(position);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        viewBtSave = view;
        // Debounced so that a double tap does not send the save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClickedBySave();
            }
        });
    }

    @Override
    public void unbind() {
        PirSceneActivity target = this.target;
        // The null target doubles as the "already unbound" flag, so a second call fails here
        // instead of clearing anything twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.idTvName = null;
        target.idTvMenu = null;
        target.idGvGroup = null;
        target.idBtSave = null;

        // Listeners are removed so the views no longer hold references back to the activity.
        viewTvMenu.setOnClickListener(null);
        viewTvMenu = null;
        ((AdapterView<?>) viewGvGroup).setOnItemClickListener(null);
        ((AdapterView<?>) viewGvGroup).setOnItemLongClickListener(null);
        viewGvGroup = null;
        viewBtSave.setOnClickListener(null);
        viewBtSave = null;
    }
}

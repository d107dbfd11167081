/*
 * Connects a PhotoCellPirActivity to its inflated layout. The constructor looks up four required
 * views by id and stores them in the activity's public fields. It routes menu and save clicks,
 * plus grid item taps and long presses, to the activity's handler methods. unbind reverses this:
 * it clears those fields and detaches every listener the constructor set, and a second call
 * throws.
 */
package com.raldazo.sheng.model.ui_sensor.photocellpir;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class PhotoCellPirActivity_ViewBinding implements Unbinder {
    /**
     * Held only from construction until unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private PhotoCellPirActivity target;

    /**
     * Kept so unbind can detach listeners from the same view objects the constructor wired.
     */
    private View viewMenu;
    private View viewGroup;
    private View viewSave;

    public PhotoCellPirActivity_ViewBinding(final PhotoCellPirActivity target, View source) {
        this.target = target;

        View view;
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        // findRequiredView fails if source has no view with this id; the description string names
        // the field and methods in the error it raises.
        view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
        target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
        viewMenu = view;
        // Debounced listener, so a burst of rapid taps reaches onViewClickedByMenu once instead of
        // once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
        target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
        viewGroup = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onViewItemClicked(position);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning the handler's result lets it consume the long press, in which case the
            // grid does not also deliver an item click for it.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                return target.onViewItemLongClicked(position);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedBySave();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoCellPirActivity target = this.target;
        // Because target is nulled right after this check, calling unbind twice fails here instead
        // of touching already cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTvName = null;
        target.idTvMenu = null;
        target.idGvGroup = null;
        target.idBtSave = null;

        viewMenu.setOnClickListener(null);
        viewMenu = null;
        ((AdapterView<?>) viewGroup).setOnItemClickListener(null);
        ((AdapterView<?>) viewGroup).setOnItemLongClickListener(null);
        viewGroup = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}

/*
 * Binds ComboSwitchSettingActivity's views from a layout root: the scene grid into idRcv, and the
 * save button into idBtSave, whose click reaches onViewClickedBySave through a debouncing
 * listener. unbind clears the fields and the listener and may run only once; a second call throws
 * IllegalStateException.
 */
package com.raldazo.sheng.model.ui_sensor.comboswitch;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class ComboSwitchSettingActivity_ViewBinding implements Unbinder {
    private ComboSwitchSettingActivity target;

    private View viewBtSave;

    public ComboSwitchSettingActivity_ViewBinding(final ComboSwitchSettingActivity target, View source) {
        this.target = target;

        View view;
        target.idRcv = Utils.findRequiredViewAsType(source, R.id.id_gv_ac_scene_switch_setting, "field 'idRcv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        // Kept so that unbind can detach the click listener, which captures the activity, after
        // the activity's field is cleared.
        this.viewBtSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedBySave();
            }
        });
    }

    @Override
    public void unbind() {
        ComboSwitchSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idRcv = null;
        target.idBtSave = null;

        this.viewBtSave.setOnClickListener(null);
        this.viewBtSave = null;
    }
}

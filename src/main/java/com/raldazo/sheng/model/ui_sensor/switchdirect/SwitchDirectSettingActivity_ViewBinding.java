/*
 * Binds SwitchDirectSettingActivity's views: the constructor stores the scene RecyclerView and
 * save button in the activity's public fields and sends debounced save clicks to
 * onViewClickedBySave. unbind clears both fields and the save listener, and throws if called a
 * second time.
 */
package com.raldazo.sheng.model.ui_sensor.switchdirect;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SwitchDirectSettingActivity_ViewBinding implements Unbinder {
    private SwitchDirectSettingActivity target;
    /**
     * Kept so unbind can detach the click listener.
     */
    private View saveView;

    public SwitchDirectSettingActivity_ViewBinding(SwitchDirectSettingActivity target, View source) {
        this.target = target;

        target.idRcv = Utils.findRequiredViewAsType(source, R.id.id_gv_ac_scene_switch_setting, "field 'idRcv'", RecyclerView.class);
        View view;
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
        SwitchDirectSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a repeated unbind fail at the check instead of touching
        // cleared views.
        this.target = null;

        target.idRcv = null;
        target.idBtSave = null;

        saveView.setOnClickListener(null);
        saveView = null;
    }
}

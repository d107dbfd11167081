/*
 * Connects SceneSwitchSettingActivity to its layout: the constructor stores the RecyclerView and
 * the save button in the activity's fields and sends debounced save clicks to onViewClickedBySave.
 * unbind nulls those fields, detaches the click listener and throws IllegalStateException if it is
 * called again after the bindings were cleared.
 */
package com.raldazo.sheng.model.ui_sensor.sceneswitch;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SceneSwitchSettingActivity_ViewBinding implements Unbinder {
    private SceneSwitchSettingActivity target;

    private View saveView;

    public SceneSwitchSettingActivity_ViewBinding(final SceneSwitchSettingActivity target, View source) {
        this.target = target;

        // The RecyclerView gets no listeners here, because taps on its items reach the activity
        // through the adapter's OnItemSelectedListener.
        target.idRcv = Utils.findRequiredViewAsType(source, R.id.id_gv_ac_scene_switch_setting, "field 'idRcv'", RecyclerView.class);
        View view;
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
        SceneSwitchSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idRcv = null;
        target.idBtSave = null;

        saveView.setOnClickListener(null);
        saveView = null;
    }
}

/*
 * Binds the activity's views by id and fails if any is missing. The save button calls
 * onViewClickedBySave through a debouncing click listener. unbind clears the bound fields and that
 * listener, and throws if the bindings were already cleared.
 */
package com.raldazo.sheng.model.ui_scene;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;

public class SceneAddAfterActivity_ViewBinding implements Unbinder {
    private SceneAddAfterActivity target;

    private View saveButtonView;

    public SceneAddAfterActivity_ViewBinding(final SceneAddAfterActivity target, View source) {
        this.target = target;

        View view;
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
        target.idTbChoose = Utils.findRequiredViewAsType(source, R.id.id_tb_ac_scene, "field 'idTbChoose'", TouchButton.class);
        target.idLvLight = Utils.findRequiredViewAsType(source, R.id.id_lv_ac_scene, "field 'idLvLight'", ListView.class);
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        // Keeps the save button view so unbind can remove its click listener.
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedBySave();
            }
        });
    }

    @Override
    public void unbind() {
        SceneAddAfterActivity target = this.target;
        // A second unbind has no target left and throws instead of clearing the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTvName = null;
        target.idEtName = null;
        target.idTbChoose = null;
        target.idLvLight = null;
        target.idBtSave = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}

/*
 * Connects SceneActivity's view fields to the views with matching ids under source and routes save
 * button clicks to onViewClickedBySave. unbind clears those fields and the click listener.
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

/**
 * 界面：场景信息
 */
public class SceneActivity_ViewBinding implements Unbinder {

    private SceneActivity target;

    private View saveView;

    /**
     * Each required lookup throws if the id is missing from source or the view has another type,
     * so the layout must hold all five ids.
     */
    public SceneActivity_ViewBinding(SceneActivity _target, View source) {
        target = _target;


        // id_tv_name
        _target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name,
                "field 'idTvName'", TextView.class);

        // id_et_name
        _target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name,
                "field 'idEtName'", EditText.class);

        // id_tb_ac_scene
        _target.idTbChoose = Utils.findRequiredViewAsType(source, R.id.id_tb_ac_scene,
                "field 'idTbChoose'", TouchButton.class);

        // id_lv_ac_scene
        _target.idLvLight = Utils.findRequiredViewAsType(source, R.id.id_lv_ac_scene,
                "field 'idLvLight'", ListView.class);

        View view;
        // id_bt_save
        view = Utils.findRequiredView(source, R.id.id_bt_save,
                "field 'idBtSave' and method 'onViewClickedBySave'");
        // The save view is found once, cast for the field, and kept in saveView so unbind can
        // remove its listener.
        _target.idBtSave = Utils.castView(view, R.id.id_bt_save,
                "field 'idBtSave'", Button.class);
        this.saveView = view;
        // The debouncing listener drops clicks that arrive before its posted re-enable runs, so a
        // quick double tap reaches onViewClickedBySave once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {

                //执行方法
                _target.onViewClickedBySave();
            }
        });
    }

    @Override
    public void unbind() {

        SceneActivity _target = target;
        // A second call finds target null and throws.
        if (_target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        _target.idTvName = null;
        _target.idEtName = null;
        _target.idTbChoose = null;
        _target.idLvLight = null;
        _target.idBtSave = null;

        // Removing the listener drops the reference it holds to the activity.
        saveView.setOnClickListener(null);
        saveView = null;
    }
}

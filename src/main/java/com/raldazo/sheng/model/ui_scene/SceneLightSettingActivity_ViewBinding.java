/*
 * Binds the activity's five public view fields to views in its layout: the constructor finds each
 * by id in the source view and stores it in the target, and unbind sets them back to null. Each
 * lookup carries a field description that appears in the error raised for a missing or mismatched
 * view.
 */
package com.raldazo.sheng.model.ui_scene;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvora.widget.s_colorpicker.ColorPickerView;
import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;
import com.sheng.lib.EasySeekBar;

public class SceneLightSettingActivity_ViewBinding implements Unbinder {
    private SceneLightSettingActivity target;


    public SceneLightSettingActivity_ViewBinding(SceneLightSettingActivity target,
                                                 View source) {
        this.target = target;

        // A missing id or a view of another type makes findRequiredViewAsType throw, so the layout
        // needs all five ids.
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        target.idSbxOpen = Utils.findRequiredViewAsType(source, R.id.id_sbx_open, "field 'idSbxOpen'", SwitchButtonX.class);
        target.idEsbLum = Utils.findRequiredViewAsType(source, R.id.id_esb_ac_lightsetting_lum, "field 'idEsbLum'", EasySeekBar.class);
        target.idEsbTemp = Utils.findRequiredViewAsType(source, R.id.id_esb_ac_lightsetting_temp, "field 'idEsbTemp'", EasySeekBar.class);
        target.idCpColorView = Utils.findRequiredViewAsType(source, R.id.id_cpv_ac_lightsetting_color, "field 'idCpColorView'", ColorPickerView.class);
    }


    @Override
    public void unbind() {
        SceneLightSettingActivity target = this.target;
        // A second unbind throws "Bindings already cleared.", because target is set to null before
        // the fields are cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.idTvName = null;
        target.idSbxOpen = null;
        target.idEsbLum = null;
        target.idEsbTemp = null;
        target.idCpColorView = null;
    }
}

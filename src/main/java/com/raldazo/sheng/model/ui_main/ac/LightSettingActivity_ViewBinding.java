/*
 * Connects the layout's views to LightSettingActivity's public fields. The constructor looks up
 * each required view in source by id, casts it to the field's type, and sends taps on the menu
 * view through a debouncing listener to onViewClickedByMenu. unbind undoes this by nulling the
 * fields and removing that click listener, and a second call throws IllegalStateException.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_colorpicker.ColorPickerView;
import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;
import com.sheng.lib.EasySeekBar;

public class LightSettingActivity_ViewBinding implements Unbinder {
    private LightSettingActivity target;

    /**
     * Kept so unbind can remove the click listener installed on it.
     */
    private View menuView;

    public LightSettingActivity_ViewBinding(final LightSettingActivity target, View source) {
        this.target = target;

        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        target.idSbxOpen = Utils.findRequiredViewAsType(source, R.id.id_sbx_open, "field 'idSbxOpen'", SwitchButtonX.class);
        View view;
        // Looked up as a plain View first because it is both stored in a field and given a click
        // listener.
        view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
        target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
        menuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClickedByMenu();
            }
        });
        target.idEsbLum = Utils.findRequiredViewAsType(source, R.id.id_esb_ac_lightsetting_lum, "field 'idEsbLum'", EasySeekBar.class);
        target.idEsbTemp = Utils.findRequiredViewAsType(source, R.id.id_esb_ac_lightsetting_temp, "field 'idEsbTemp'", EasySeekBar.class);
        target.idCpColorView = Utils.findRequiredViewAsType(source, R.id.id_cpv_ac_lightsetting_color, "field 'idCpColorView'", ColorPickerView.class);
        target.mLlCom = Utils.findRequiredViewAsType(source, R.id.id_ll_com, "field 'mLlCom'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LightSettingActivity target = this.target;
        // target also marks whether the binding is still active: it is cleared here, so only the
        // first unbind succeeds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTvName = null;
        target.idSbxOpen = null;
        target.idTvMenu = null;
        target.idEsbLum = null;
        target.idEsbTemp = null;
        target.idCpColorView = null;
        target.mLlCom = null;

        menuView.setOnClickListener(null);
        menuView = null;
    }
}

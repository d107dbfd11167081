/*
 * Connects the activity's fields and handlers to views found in a layout root. Each required view
 * is looked up by id and cast to its type. The second box gets a touch listener that forwards to
 * onViewTouchByEdit, and the save button gets a debounced click listener that calls
 * onViewClickedBySave. unbind clears those fields and listeners, and it may be called only once.
 */
package com.raldazo.sheng.model.ui_sensor.lightsensor;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;
import com.sheng.lib.EasySeekBar;

@SuppressWarnings({"deprecation", "unused"})
public class LightSensorGroupActivity_ViewBinding implements Unbinder {
    private LightSensorGroupActivity target;
    // Kept so that unbind can remove the listeners set on these two views.
    private View viewReadFromActual;
    private View viewSave;

    @SuppressLint("ClickableViewAccessibility")
    public LightSensorGroupActivity_ViewBinding(final LightSensorGroupActivity target, View source) {
        this.target = target;

        target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
        target.idTvResult = Utils.findRequiredViewAsType(source, R.id.id_tv_ac_lightsensor_show_result, "field 'idTvResult'", TextView.class);
        target.idEtReadFromLightScene = Utils.findRequiredViewAsType(source, R.id.id_et_ac_lightsensor_group_first, "field 'idEtReadFromLightScene'", EditText.class);
        // Looked up once as a plain View, so one reference serves both the cast field and the
        // touch listener.
        viewReadFromActual = Utils.findRequiredView(source, R.id.id_et_ac_lightsensor_group_second, "field 'idEtReadFromActual' and method 'onViewTouchByEdit'");
        target.idEtReadFromActual = Utils.castView(viewReadFromActual, R.id.id_et_ac_lightsensor_group_second, "field 'idEtReadFromActual'", EditText.class);
        viewReadFromActual.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onViewTouchByEdit(v, event);
            }
        });

        target.idEtDesireLevel = Utils.findRequiredViewAsType(source, R.id.id_et_ac_lightsensor_group_third, "field 'idEtDesireLevel'", EditText.class);
        target.idEsbLum = Utils.findRequiredViewAsType(source, R.id.id_esb_ac_lightsensor_group_lum, "field 'idEsbLum'", EasySeekBar.class);

        viewSave = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(viewSave, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        // The debouncing listener ignores further clicks until the first one has been handled, so
        // a quick double tap does not save twice.
        viewSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedBySave();
            }
        });

    }

    @Override
    public void unbind() {
        LightSensorGroupActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idEtName = null;
        target.idTvResult = null;
        target.idEtReadFromLightScene = null;
        target.idEtReadFromActual = null;
        target.idEtDesireLevel = null;
        target.idEsbLum = null;
        target.idBtSave = null;

        viewReadFromActual.setOnTouchListener(null);
        viewReadFromActual = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
    }
}

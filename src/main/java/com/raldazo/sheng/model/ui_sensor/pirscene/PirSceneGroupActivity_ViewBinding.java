/*
 * Connects a PirSceneGroupActivity to the views of its layout. The constructor looks up fourteen
 * views by id in source and stores each one in a field of the target. It also gives the save
 * button and the begin and end scene cards debounced click listeners, which call the matching
 * target methods. unbind() undoes this: it nulls every view field on the target and detaches the
 * three listeners. It can run only once for each binding.
 */
package com.raldazo.sheng.model.ui_sensor.pirscene;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_doublebubbler.DoubleBubblerBar;
import com.dalvora.widget.s_numchoicetime.NumChoiceTime;
import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;

public class PirSceneGroupActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity only until unbind(); null afterwards marks the binding as cleared, which
     * unbind() checks.
     */
    private PirSceneGroupActivity target;

    /**
     * These three View fields keep the clickable views so unbind() can still remove their
     * listeners after the target's own fields have been nulled.
     */
    private View saveButtonView;

    private View beginSceneView;

    private View endSceneView;

    public PirSceneGroupActivity_ViewBinding(final PirSceneGroupActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception naming the quoted field if the id is absent or
        // the view has another type, so the layout must contain every id used below.
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
        target.idNct = Utils.findRequiredViewAsType(source, R.id.id_nct_ac_pir_group, "field 'idNct'", NumChoiceTime.class);
        target.idSbd = Utils.findRequiredViewAsType(source, R.id.id_sbd_ac_pir_group, "field 'idSbd'", DoubleBubblerBar.class);
        target.idTvDark = Utils.findRequiredViewAsType(source, R.id.id_tv_dark, "field 'idTvDark'", TextView.class);
        target.idTvLight = Utils.findRequiredViewAsType(source, R.id.id_tv_light, "field 'idTvLight'", TextView.class);
        // Clickable views are first found as plain Views and then cast, so one reference both
        // fills the typed field and receives the listener.
        view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
        target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
        saveButtonView = view;
        // The debouncing listener drops taps that arrive before the previous click has been
        // handled, so a quick double tap does not run onViewClickedBySave twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickedBySave();
            }
        });
        target.idTbChoose = Utils.findRequiredViewAsType(source, R.id.id_tb_ac_scene, "field 'idTbChoose'", TouchButton.class);
        target.idLlLayoutScene = Utils.findRequiredViewAsType(source, R.id.id_ll_layout_scene, "field 'idLlLayoutScene'", LinearLayout.class);
        target.idLlLayoutNormal = Utils.findRequiredViewAsType(source, R.id.id_ll_ac_pir_group, "field 'idLlLayoutNormal'", LinearLayout.class);
        // The begin and end scene cards are wired the same way as the save button, each to its own
        // handler.
        view = Utils.findRequiredView(source, R.id.id_cv_beginscene_btn, "field 'beginscenebtn' and method 'onViewClickBybeginscenebtn'");
        target.beginscenebtn = Utils.castView(view, R.id.id_cv_beginscene_btn, "field 'beginscenebtn'", CardView.class);
        beginSceneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickBybeginscenebtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_cv_endscene_btn, "field 'endscenebtn' and method 'onViewClickByendscenebtn'");
        target.endscenebtn = Utils.castView(view, R.id.id_cv_endscene_btn, "field 'endscenebtn'", CardView.class);
        endSceneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickByendscenebtn();
            }
        });
        target.idTvSceneOnName = Utils.findRequiredViewAsType(source, R.id.id_tv_scene_name, "field 'idTvSceneOnName'", TextView.class);
        target.idTvSceneOffName = Utils.findRequiredViewAsType(source, R.id.id_tv_end_scene_name, "field 'idTvSceneOffName'", TextView.class);
    }

    @Override
    public void unbind() {
        PirSceneGroupActivity target = this.target;
        // A second unbind() call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTvName = null;
        target.idEtName = null;
        target.idNct = null;
        target.idSbd = null;
        target.idTvDark = null;
        target.idTvLight = null;
        target.idBtSave = null;
        target.idTbChoose = null;
        target.idLlLayoutScene = null;
        target.idLlLayoutNormal = null;
        target.beginscenebtn = null;
        target.endscenebtn = null;
        target.idTvSceneOnName = null;
        target.idTvSceneOffName = null;

        // Removing the listeners drops the anonymous classes' captured reference to the target.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        beginSceneView.setOnClickListener(null);
        beginSceneView = null;
        endSceneView.setOnClickListener(null);
        endSceneView = null;
    }
}

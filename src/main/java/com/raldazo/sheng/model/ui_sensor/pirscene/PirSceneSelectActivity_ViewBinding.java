/*
 * Binds a PirSceneSelectActivity to its layout. The constructor stores the name label, the two
 * mode buttons and the menu label in the target's public fields. It also wires debounced clicks on
 * the last three to dimmingbtnclick, scenebtnclick and onViewClickedByMenu. unbind() nulls those
 * fields, detaches the listeners and throws if it is called a second time.
 */
package com.raldazo.sheng.model.ui_sensor.pirscene;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class PirSceneSelectActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind().
     */
    private PirSceneSelectActivity target;

    /**
     * Kept so unbind() can detach each listener after the target's fields are nulled.
     */
    private View dimmingButtonView;

    private View sceneButtonView;

    private View menuView;

    public PirSceneSelectActivity_ViewBinding(final PirSceneSelectActivity target, View source) {
        this.target = target;

        View view;
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        // A missing id or a wrong view type throws here with the quoted field name, before any
        // activity code reads these fields.
        view = Utils.findRequiredView(source, R.id.dimmingbtn, "field 'dimmingbtn' and method 'dimmingbtnclick'");
        target.dimmingbtn = Utils.castView(view, R.id.dimmingbtn, "field 'dimmingbtn'", Button.class);
        dimmingButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.dimmingbtnclick();
            }
        });
        view = Utils.findRequiredView(source, R.id.scenebtn, "field 'scenebtn' and method 'scenebtnclick'");
        target.scenebtn = Utils.castView(view, R.id.scenebtn, "field 'scenebtn'", Button.class);
        sceneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scenebtnclick();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
        target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
        menuView = view;
        // Debounced, so a quick double tap on the menu label does not open the popup twice in a
        // row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClickedByMenu();
            }
        });
    }

    @Override
    public void unbind() {
        PirSceneSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTvName = null;
        target.dimmingbtn = null;
        target.scenebtn = null;
        target.idTvMenu = null;

        // Detaching the listeners drops their captured reference to the target.
        dimmingButtonView.setOnClickListener(null);
        dimmingButtonView = null;
        sceneButtonView.setOnClickListener(null);
        sceneButtonView = null;
        menuView.setOnClickListener(null);
        menuView = null;
    }
}

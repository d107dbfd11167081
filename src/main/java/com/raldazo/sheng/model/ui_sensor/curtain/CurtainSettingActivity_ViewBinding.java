/*
 * Binds CurtainSettingActivity's name label, menu label and five curtain control images from a
 * layout root. Each clickable view gets a DebouncingOnClickListener that forwards to its handler
 * method. The name label is bound without a listener; the other six views each get one. Each
 * clickable view is also kept in a private field, so unbind can still reach it after the
 * activity's fields are cleared. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.raldazo.sheng.model.ui_sensor.curtain;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class CurtainSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are active; unbind sets it to null and uses that to detect a
     * repeat call.
     */
    private CurtainSettingActivity target;

    /**
     * One field per view that received a listener. The name label gets none, so it has no field
     * here.
     */
    private View viewTvMenu;
    private View viewIvOpen;
    private View viewIvClose;
    private View viewIvLeft;
    private View viewIvRight;
    private View viewIvPause;

    /**
     * Each lookup throws if the id is missing from the layout or the view has the wrong type, and
     * the quoted description is put into the error message.
     */
    public CurtainSettingActivity_ViewBinding(final CurtainSettingActivity target, View source) {
        this.target = target;

        View view;
        target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
        target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
        this.viewTvMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByMenu();
            }
        });
        // The layout's on and off ids map to the Open and Close fields and handlers; swapping them
        // would send the opposite command.
        view = Utils.findRequiredView(source, R.id.id_iv_ac_curtain_on, "field 'idIvOpen' and method 'onViewClickedByOpen'");
        target.idIvOpen = Utils.castView(view, R.id.id_iv_ac_curtain_on, "field 'idIvOpen'", ImageView.class);
        this.viewIvOpen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByOpen();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_iv_ac_curtain_off, "field 'idIvClose' and method 'onViewClickedByClose'");
        target.idIvClose = Utils.castView(view, R.id.id_iv_ac_curtain_off, "field 'idIvClose'", ImageView.class);
        this.viewIvClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByClose();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_iv_ac_curtain_left, "field 'idIvLeft' and method 'onViewClickedByLeft'");
        target.idIvLeft = Utils.castView(view, R.id.id_iv_ac_curtain_left, "field 'idIvLeft'", ImageView.class);
        this.viewIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByLeft();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_iv_ac_curtain_right, "field 'idIvRight' and method 'onViewClickedByRight'");
        target.idIvRight = Utils.castView(view, R.id.id_iv_ac_curtain_right, "field 'idIvRight'", ImageView.class);
        this.viewIvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByRight();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_iv_ac_curtain_pause, "field 'idIvPause' and method 'onViewClickedByPause'");
        target.idIvPause = Utils.castView(view, R.id.id_iv_ac_curtain_pause, "field 'idIvPause'", ImageView.class);
        this.viewIvPause = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByPause();
            }
        });
    }

    @Override
    public void unbind() {
        CurtainSettingActivity target = this.target;
        // Guards against a second unbind, which would otherwise fail on the nulled view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are cleared first, then each kept view's listener is removed.
        target.idTvName = null;
        target.idTvMenu = null;
        target.idIvOpen = null;
        target.idIvClose = null;
        target.idIvLeft = null;
        target.idIvRight = null;
        target.idIvPause = null;

        // Each anonymous listener captures the activity, so detaching it stops the views from
        // keeping the activity reachable.
        this.viewTvMenu.setOnClickListener(null);
        this.viewTvMenu = null;
        this.viewIvOpen.setOnClickListener(null);
        this.viewIvOpen = null;
        this.viewIvClose.setOnClickListener(null);
        this.viewIvClose = null;
        this.viewIvLeft.setOnClickListener(null);
        this.viewIvLeft = null;
        this.viewIvRight.setOnClickListener(null);
        this.viewIvRight = null;
        this.viewIvPause.setOnClickListener(null);
        this.viewIvPause = null;
    }
}

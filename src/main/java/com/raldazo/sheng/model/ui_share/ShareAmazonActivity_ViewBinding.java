/*
 * Connects the share screen's layout to ShareAmazonActivity: it finds the QR image view and both
 * buttons, stores them in the activity's public fields, and sends their clicks to
 * onViewClickedByCreate and onViewClickedByScan. unbind undoes this exactly once and throws if
 * called again.
 */
package com.raldazo.sheng.model.ui_share;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class ShareAmazonActivity_ViewBinding implements Unbinder {
    private ShareAmazonActivity target;

    /**
     * Kept so unbind can detach the click listeners after the activity's fields are nulled.
     */
    private View viewCreate;
    private View viewScan;

    public ShareAmazonActivity_ViewBinding(final ShareAmazonActivity target, View source) {
        this.target = target;

        // The required lookup throws if the id is missing; the quoted text names the field in that
        // error.
        target.idIvQRCode = Utils.findRequiredViewAsType(source, R.id.id_iv_ac_share, "field 'idIvQRCode'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.id_bt_ac_share_create, "field 'idBtCreate' and method 'onViewClickedByCreate'");
        target.idBtCreate = Utils.castView(view, R.id.id_bt_ac_share_create, "field 'idBtCreate'", Button.class);
        viewCreate = view;
        // Butterknife's debouncing listener ignores a second click arriving before the first has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByCreate(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.id_bt_ac_share_scan, "field 'idBtScan' and method 'onViewClickedByScan'");
        target.idBtScan = Utils.castView(view, R.id.id_bt_ac_share_scan, "field 'idBtScan'", Button.class);
        viewScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClickedByScan(v);
            }
        });
    }

    @Override
    public void unbind() {
        ShareAmazonActivity target = this.target;
        // Clearing target first makes a second unbind fail here instead of touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idIvQRCode = null;
        target.idBtCreate = null;
        target.idBtScan = null;

        viewCreate.setOnClickListener(null);
        viewCreate = null;
        viewScan.setOnClickListener(null);
        viewScan = null;
    }
}

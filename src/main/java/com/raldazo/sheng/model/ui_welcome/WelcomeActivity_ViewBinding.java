/*
 * Binds and releases WelcomeActivity's icon: the constructor finds the required ImageView by id in
 * the source view and stores it in idIvIcon, and unbind clears that field and the target, throwing
 * if called twice.
 */
package com.raldazo.sheng.model.ui_welcome;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        target.idIvIcon = Utils.findRequiredViewAsType(source, R.id.id_ac_welcome_iv, "field 'idIvIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idIvIcon = null;
    }
}

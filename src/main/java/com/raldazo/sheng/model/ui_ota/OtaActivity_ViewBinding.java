/*
 * Finds the ExpandableListView by id, assigns it to OtaActivity.idElvFile, and sets the field back
 * to null on unbind.
 */
package com.raldazo.sheng.model.ui_ota;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class OtaActivity_ViewBinding implements Unbinder {
    private OtaActivity target;

    public OtaActivity_ViewBinding(OtaActivity target, View source) {
        this.target = target;

        target.idElvFile = Utils.findRequiredViewAsType(source,
                R.id.id_elv_ac_ota_file,
                "field 'idElvFile'",
                ExpandableListView.class);
    }

    @Override
    public void unbind() {
        OtaActivity target = this.target;
        // target is set to null on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idElvFile = null;
    }
}

/*
 * Connects the download activity's layout to its fields. The constructor finds the grid, the
 * expandable list and the info text by id, casts each to its expected type, and stores them in the
 * activity. It also attaches a debounced click on the info text that calls onViewClickedByRequest.
 * unbind reverses all of this.
 */
package com.raldazo.sheng.model.ui_ota;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class DownLoadAmazonActicity_ViewBinding implements Unbinder {
    private DownLoadAmazonActicity target;

    private View infoView;

    public DownLoadAmazonActicity_ViewBinding(final DownLoadAmazonActicity target, View source) {
        this.target = target;

        View view;
        target.idRv = Utils.findRequiredViewAsType(source, R.id.id_rv_ac_download, "field 'idRv'", RecyclerView.class);
        target.idElv = Utils.findRequiredViewAsType(source, R.id.id_elv_ac_download, "field 'idElv'", ExpandableListView.class);
        // The info view serves both as a field and as a click target, so it is looked up once and
        // then cast. infoView keeps it so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.id_tv_info, "field 'idTvInfo' and method 'onViewClickedByRequest'");
        target.idTvInfo = Utils.castView(view, R.id.id_tv_info, "field 'idTvInfo'", TextView.class);
        infoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.onViewClickedByRequest();
            }
        });
    }

    @Override
    public void unbind() {
        DownLoadAmazonActicity target = this.target;
        // target is set to null on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idRv = null;
        target.idElv = null;
        target.idTvInfo = null;

        infoView.setOnClickListener(null);
        infoView = null;
    }
}

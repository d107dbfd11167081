/*
 * Binds SchedulingFragment to its layout. It finds the empty-state image and the grid in the given
 * root view and stores them in the fragment's public fields. It also sends image taps, item taps
 * and item long presses to the fragment's handlers. unbind reverses this once; a second call
 * throws.
 */
package com.raldazo.sheng.model.ui_main.fm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SchedulingFragment_ViewBinding implements Unbinder {
    private SchedulingFragment target;

    private View noScheView;
    private View gridView;

    public SchedulingFragment_ViewBinding(final SchedulingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description string
        // names what needed it. castView then checks the view's type.
        view = Utils.findRequiredView(source, R.id.id_iv_fm_sche_no_group, "field 'idIvNoSche' and method 'onViewClickedByNoSche'");
        target.idIvNoSche = Utils.castView(view, R.id.id_iv_fm_sche_no_group, "field 'idIvNoSche'", ImageView.class);
        noScheView = view;
        // DebouncingOnClickListener ignores clicks that follow too closely, so a fast double tap
        // opens the add screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View arg0) {
                target.onViewClickedByNoSche();
            }
        });
        view = Utils.findRequiredView(source, R.id.id_gv_fm_sche, "field 'idGvSche', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
        target.idGvSche = Utils.castView(view, R.id.id_gv_fm_sche, "field 'idGvSche'", GridView.class);
        gridView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                target.onViewItemClicked(position);
            }
        });
        ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            // Returns the fragment's result, which is always true, so the long press never also
            // counts as an item tap.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return target.onViewItemLongClicked(position);
            }

        });
    }

    @Override
    public void unbind() {
        SchedulingFragment target = this.target;
        // A null target marks an unbind that already finished, so a repeated call throws instead
        // of clearing views twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.idIvNoSche = null;
        target.idGvSche = null;

        // Removing the listeners stops the views from calling the fragment's handlers after
        // unbind.
        noScheView.setOnClickListener(null);
        noScheView = null;
        ((AdapterView<?>) gridView).setOnItemClickListener(null);
        ((AdapterView<?>) gridView).setOnItemLongClickListener(null);
        gridView = null;
    }
}

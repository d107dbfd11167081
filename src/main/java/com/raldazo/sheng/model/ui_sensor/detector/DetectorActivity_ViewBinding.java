/*
 * Looks up the detector screen's name and menu TextViews in the given source view and assigns them
 * to the activity. A debounced click listener on the menu calls onViewClickedByMenu. unbind
 * reverses all of this and may run only once.
 */
package com.raldazo.sheng.model.ui_sensor.detector;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class DetectorActivity_ViewBinding implements Unbinder {
  private DetectorActivity target;

  private View menuView;

  public DetectorActivity_ViewBinding(final DetectorActivity target, View source) {
    this.target = target;

    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    View menu = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(menu, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    // Kept so unbind can detach the click listener after the target fields are cleared.
    menuView = menu;
    menu.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByMenu();
      }
    });
  }

  @Override
  public void unbind() {
    DetectorActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;

    menuView.setOnClickListener(null);
    menuView = null;
  }
}

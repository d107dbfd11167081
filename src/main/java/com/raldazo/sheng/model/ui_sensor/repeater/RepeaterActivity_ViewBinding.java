/*
 * Connects RepeaterActivity's fields to the views in its layout. The constructor finds three
 * TextViews by id and makes a missing id fail at bind time. It also routes debounced clicks on the
 * menu view to onViewClickedByMenu. unbind clears those fields and the click listener.
 */
package com.raldazo.sheng.model.ui_sensor.repeater;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class RepeaterActivity_ViewBinding implements Unbinder {
  private RepeaterActivity target;

  /**
   * Kept so that unbind can still remove the click listener after the target's fields have been
   * set to null.
   */
  private View menuView;

  public RepeaterActivity_ViewBinding(RepeaterActivity target, View source) {
    this.target = target;

    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedByMenu();
      }
    });
    target.idTvShow = Utils.findRequiredViewAsType(source, R.id.id_tv_show, "field 'idTvShow'", TextView.class);
  }

  @Override
  public void unbind() {
    RepeaterActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idTvShow = null;

    menuView.setOnClickListener(null);
    menuView = null;
  }
}

/*
 * Connects SceneSocketActivity's name text, menu text and on/off switch to views in its layout,
 * looking each one up by id, so a missing view fails at bind time. Debounced clicks on the menu
 * view call onViewClickedByMenu. The switch's own checked listener is set by the activity, not
 * here. unbind clears the three fields and the menu click listener.
 */
package com.raldazo.sheng.model.ui_sensor.scenesocket;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;

public class SceneSocketActivity_ViewBinding implements Unbinder {
  private SceneSocketActivity target;

  /**
   * Kept so that unbind can still remove the click listener after the target has been cleared.
   */
  private View menuView;

  public SceneSocketActivity_ViewBinding(SceneSocketActivity target, View source) {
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
    target.idSbxOpen = Utils.findRequiredViewAsType(source, R.id.id_sbx_open, "field 'idSbxOpen'", SwitchButtonX.class);
  }

  @Override
  public void unbind() {
    SceneSocketActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idSbxOpen = null;

    menuView.setOnClickListener(null);
    menuView = null;
  }
}

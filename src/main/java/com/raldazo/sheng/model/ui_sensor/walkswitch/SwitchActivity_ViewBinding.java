/*
 * Connects SwitchActivity's views from the given root view: the name text, the menu text, the
 * group grid and the save button. It also routes menu and save clicks and grid item taps to the
 * activity's handler methods. unbind reverses this once, clearing the activity fields and the
 * listeners; a second call throws.
 */
package com.raldazo.sheng.model.ui_sensor.walkswitch;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SwitchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null marks the binding as already released.
   */
  private SwitchActivity target;

  /**
   * Kept so unbind can remove the listener after the activity's field is nulled.
   */
  private View menuView;

  private View groupView;

  private View saveView;

  public SwitchActivity_ViewBinding(final SwitchActivity target, View source) {
    this.target = target;

    View view;
    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    menuView = view;
    // Debouncing listener, so rapid repeat taps are filtered before reaching onViewClickedByMenu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedByMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup' and method 'onViewItemClicked'");
    target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
    groupView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Passes the raw grid position, so position 0 arrives as the all entry.
        target.onViewItemClicked(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    // Same debouncing for save, so a quick double tap does not run saveSwitch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedBySave();
      }
    });
  }

  @Override
  public void unbind() {
    SwitchActivity target = this.target;
    // A second unbind throws instead of failing on views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idGvGroup = null;
    target.idBtSave = null;

    menuView.setOnClickListener(null);
    menuView = null;
    ((AdapterView<?>) groupView).setOnItemClickListener(null);
    groupView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

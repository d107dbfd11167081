/*
 * Connects DynamicSceneActivity to its layout. The constructor finds each required view under the
 * source view and stores it in the activity's public fields. It routes menu and save clicks, and
 * grid item clicks, to the activity's handlers. It keeps the three views that carry listeners so
 * that unbind can detach them and clear every field; unbind works once per binding and throws if
 * called again.
 */
package com.raldazo.sheng.model.ui_sensor.dynamicscene;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;

public class DynamicSceneActivity_ViewBinding implements Unbinder {
  private DynamicSceneActivity target;

  private View viewTvMenu;

  private View viewGvGroup;

  private View viewBtSave;

  public DynamicSceneActivity_ViewBinding(final DynamicSceneActivity target, View source) {
    this.target = target;

    View view;
    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    viewTvMenu = view;
    // The debounced listener filters rapid repeated taps, so a quick double tap does not open the
    // menu twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onViewClickedByMenu();
          }
        });
    target.idTbMode = Utils.findRequiredViewAsType(source, R.id.id_tb_ac_controller_mode, "field 'idTbMode'", TouchButton.class);
    target.idTbSpeed = Utils.findRequiredViewAsType(source, R.id.id_tb_ac_controller_speed, "field 'idTbSpeed'", TouchButton.class);
    view = Utils.findRequiredView(source, R.id.id_gv_ac_control_group, "field 'idGvGroup' and method 'onViewItemClicked'");
    target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_control_group, "field 'idGvGroup'", GridView.class);
    viewGvGroup = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The grid position is passed on unchanged, so it still counts the leading "all" entry
        // that the activity's adapter adds.
        target.onViewItemClicked(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    viewBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            // Passes the clicked view to the save handler, which does not use it.
            target.onViewClickedBySave(p0);
          }
        });
  }

  @Override
  public void unbind() {
    DynamicSceneActivity target = this.target;
    // Clearing target before the fields makes a second unbind fail here rather than work on
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idTbMode = null;
    target.idTbSpeed = null;
    target.idGvGroup = null;
    target.idBtSave = null;

    // The listeners are removed so these views no longer call back into the activity.
    viewTvMenu.setOnClickListener(null);
    viewTvMenu = null;
    ((AdapterView<?>) viewGvGroup).setOnItemClickListener(null);
    viewGvGroup = null;
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
  }
}

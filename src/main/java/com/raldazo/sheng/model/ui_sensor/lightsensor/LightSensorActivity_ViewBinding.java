/*
 * Binds the light sensor screen's name, menu, group grid and save button to fields of the target
 * activity by resource id. The menu and save button get debouncing click listeners, and the grid
 * gets item click and long-click listeners that pass the tapped position to the activity. unbind()
 * nulls the fields and detaches every listener, and throws if it is called twice.
 */
package com.raldazo.sheng.model.ui_sensor.lightsensor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class LightSensorActivity_ViewBinding implements Unbinder {
  private LightSensorActivity target;

  /**
   * These three views are kept only so unbind() can detach their listeners.
   */
  private View viewIdTvMenu;

  private View viewIdGvGroup;

  private View viewIdBtSave;

  public LightSensorActivity_ViewBinding(final LightSensorActivity target, View source) {
    this.target = target;

    View view;
    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    viewIdTvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedByMenu();
      }
    });
    // The grid is both a field and the source of two handlers, so a single lookup serves all
    // three.
    view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
    target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
    viewIdGvGroup = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // p2 is the adapter position, so 0 is the synthetic "all" cell and groups start at 1.
        target.onViewItemClicked(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Returns the activity's result; true consumes the long press.
        return target.onViewItemLongClicked(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    viewIdBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedBySave();
      }
    });
  }

  @Override
  public void unbind() {
    LightSensorActivity target = this.target;
    // A repeated unbind() fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idGvGroup = null;
    target.idBtSave = null;

    viewIdTvMenu.setOnClickListener(null);
    viewIdTvMenu = null;
    ((AdapterView<?>) viewIdGvGroup).setOnItemClickListener(null);
    ((AdapterView<?>) viewIdGvGroup).setOnItemLongClickListener(null);
    // The grid's item listeners are detached through AdapterView, because they are not plain click
    // listeners.
    viewIdGvGroup = null;
    viewIdBtSave.setOnClickListener(null);
    viewIdBtSave = null;
  }
}

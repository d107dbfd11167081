/*
 * Connects HclActivity to its layout. The constructor looks up the name text, menu text, group
 * grid and save button by id and stores them in the activity's fields. Menu and save clicks go
 * through debouncing listeners, and grid taps and long presses are forwarded to the activity's
 * handlers with the item position. unbind reverses this by clearing the fields and listeners, and
 * it may run only once, since a second call finds no target and throws.
 */
package com.raldazo.sheng.model.ui_sensor.hcl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class HclActivity_ViewBinding implements Unbinder {
  private HclActivity target;

  /**
   * Kept so that unbind can detach the listeners after the activity fields are cleared.
   */
  private View viewIdTvMenu;

  private View viewIdGvGroup;

  private View viewIdBtSave;

  public HclActivity_ViewBinding(final HclActivity target, View source) {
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
    // The position passed on counts the all-groups tile at 0.
    view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
    target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
    viewIdGvGroup = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onViewItemClicked(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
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
    HclActivity target = this.target;
    // target doubles as the bound flag: it is null only after unbind has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idGvGroup = null;
    target.idBtSave = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    viewIdTvMenu.setOnClickListener(null);
    viewIdTvMenu = null;
    ((AdapterView<?>) viewIdGvGroup).setOnItemClickListener(null);
    ((AdapterView<?>) viewIdGvGroup).setOnItemLongClickListener(null);
    viewIdGvGroup = null;
    viewIdBtSave.setOnClickListener(null);
    viewIdBtSave = null;
  }
}

/*
 * Connects PirActivity to its layout: the name label, the menu text (tap opens the menu), the
 * group grid (item taps and long-presses), and the save button. unbind clears those fields and
 * every listener it set, and it throws if called a second time.
 */
package com.raldazo.sheng.model.ui_sensor.pir;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class PirActivity_ViewBinding implements Unbinder {
  private PirActivity target;

  private View menuView;

  /**
   * Kept as a plain View so unbind can clear both the item-click and long-click listeners on the
   * grid.
   */
  private View groupGridView;

  private View saveView;

  public PirActivity_ViewBinding(final PirActivity target, View source) {
    this.target = target;

    View view;
    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByMenu();
      }
    });
    // One lookup serves the typed idGvGroup field and both item listeners, which is why the grid
    // is found first as a View.
    view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
    target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
    groupGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        target.onViewItemClicked(position);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // The activity's return value is passed straight through, so whether a long-press is
        // consumed depends on onViewItemLongClicked, which returns true.
        return target.onViewItemLongClicked(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedBySave();
      }
    });
  }

  @Override
  public void unbind() {
    PirActivity target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idGvGroup = null;
    target.idBtSave = null;

    menuView.setOnClickListener(null);
    menuView = null;
    ((AdapterView<?>) groupGridView).setOnItemClickListener(null);
    ((AdapterView<?>) groupGridView).setOnItemLongClickListener(null);
    groupGridView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

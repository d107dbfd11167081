/*
 * Binds the activity's views to its fields and handlers through Butter Knife. The constructor
 * finds each required view in source by id and stores it on the target. It then attaches listeners
 * that forward menu and save clicks, and grid item taps and long presses, to the activity. unbind
 * reverses this: it clears the target's fields and detaches every listener so the views no longer
 * reach the activity.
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

import com.raldazo.sheng.app.ui20.zense.R;

public class DynamicSceneNewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DynamicSceneNewActivity target;

  /**
   * The menu, grid and save views are kept here so unbind can remove their listeners after the
   * target's fields are cleared.
   */
  private View menuView;

  private View groupView;

  private View saveView;

  public DynamicSceneNewActivity_ViewBinding(final DynamicSceneNewActivity target, View source) {
    this.target = target;

    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    menuView = view;
    // Debounced listener: repeat taps that arrive before it re-enables are ignored, so the menu
    // handler is not run several times by one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
    target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
    groupView = view;
    // The grid is cast to AdapterView so item click and long-click listeners can be set; only the
    // position is passed on, not the item view or id.
    AdapterView<?> view2 = ((AdapterView<?>) view);
    view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onViewItemClicked(position);
      }
    });
    view2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The activity's boolean is returned unchanged, so it decides whether the long press
        // counts as consumed.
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
    DynamicSceneNewActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idGvGroup = null;
    target.idBtSave = null;

    menuView.setOnClickListener(null);
    menuView = null;
    ((AdapterView<?>) groupView).setOnItemClickListener(null);
    ((AdapterView<?>) groupView).setOnItemLongClickListener(null);
    groupView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

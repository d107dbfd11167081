/*
 * Connects SceneAddActivity to its layout. It finds the grid and the add button inside the source
 * view and stores them in the activity's public fields. Grid item taps are forwarded to
 * onViewItemClicked, and button clicks to onViewClickedByAdd through a debouncing listener. unbind
 * reverses this work and can run only once.
 */
package com.raldazo.sheng.model.ui_scene;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SceneAddActivity_ViewBinding implements Unbinder {
  private SceneAddActivity target;

  private View viewIdGvScene;

  private View viewIdBtAdd;

  /**
   * Both views are required, so a layout that lacks either id fails at bind time rather than
   * later.
   */
  public SceneAddActivity_ViewBinding(final SceneAddActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.id_gv_ac_add_scene, "field 'idGvScene' and method 'onViewItemClicked'");
    target.idGvScene = Utils.findRequiredViewAsType(view, R.id.id_gv_ac_add_scene, "field 'idGvScene'", GridView.class);
    // Kept so that unbind can detach the listener without having to search the layout again.
    viewIdGvScene = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onViewItemClicked(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_ac_add_scene, "field 'idBtAdd' and method 'onViewClickedByAdd'");
    target.idBtAdd = Utils.findRequiredViewAsType(view, R.id.id_bt_ac_add_scene, "field 'idBtAdd'", Button.class);
    viewIdBtAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClickedByAdd();
      }
    });
  }

  @Override
  public void unbind() {
    SceneAddActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields first stops the activity from using views after unbinding.
    target.idGvScene = null;
    target.idBtAdd = null;

    ((AdapterView<?>) viewIdGvScene).setOnItemClickListener(null);
    viewIdGvScene = null;
    viewIdBtAdd.setOnClickListener(null);
    viewIdBtAdd = null;
  }
}

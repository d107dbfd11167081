/*
 * Connects SensorActivity's grid view to the activity. The constructor finds the grid, stores it
 * in target.idGvSensor, and forwards item clicks and long clicks to the target's handler methods.
 * unbind clears the field and both listeners, and can run only once.
 */
package com.raldazo.sheng.model.ui_sensor;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvora.widget.s_comview.AllShowGridView;
import com.raldazo.sheng.app.ui20.zense.R;

public class SensorActivity_ViewBinding implements Unbinder {
  private SensorActivity target;

  /**
   * Kept here so unbind can still remove the listeners after the target field has been cleared.
   */
  private View viewIdGvSensor;

  public SensorActivity_ViewBinding(final SensorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout. The description string names the
    // field and methods for that error message.
    view = Utils.findRequiredView(source, R.id.id_gv_ac_sensor, "field 'idGvSensor', method 'onViewItemClicked', and method 'onViewItemLongClicked'");
    target.idGvSensor = Utils.castView(view, R.id.id_gv_ac_sensor, "field 'idGvSensor'", AllShowGridView.class);
    viewIdGvSensor = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onViewItemClicked(parent, itemView, position, id);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The target's return value decides whether the long click is consumed.
        return target.onViewItemLongClicked(parent, itemView, position, id);
      }
    });
  }

  @Override
  public void unbind() {
    SensorActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idGvSensor = null;

    ((AdapterView<?>) viewIdGvSensor).setOnItemClickListener(null);
    ((AdapterView<?>) viewIdGvSensor).setOnItemLongClickListener(null);
    viewIdGvSensor = null;
  }
}

/*
 * Connects SensorChangeNameActivity's views to its fields. The constructor stores the save button
 * in target.idBtSave, routes its clicks to onViewClickedBySave, and stores the name field in
 * target.idEtName. unbind clears both fields and the button listener, and throws if called a
 * second time.
 */
package com.raldazo.sheng.model.ui_sensor;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SensorChangeNameActivity_ViewBinding implements Unbinder {
  private SensorChangeNameActivity target;

  private View viewIdBtSave;

  public SensorChangeNameActivity_ViewBinding(final SensorChangeNameActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    viewIdBtSave = view;
    // DebouncingOnClickListener ignores clicks that arrive too close together, so one burst of
    // taps triggers a single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClickedBySave();
      }
    });
    // The name field gets no listener, so unbind only has to null the field.
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
  }

  @Override
  public void unbind() {
    SensorChangeNameActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idBtSave = null;
    target.idEtName = null;

    viewIdBtSave.setOnClickListener(null);
    viewIdBtSave = null;
  }
}

/*
 * Connects the rename screen's views to the activity. The constructor finds the save button and
 * name field in the source view and stores them in the target's public fields. It also routes
 * debounced button clicks to onViewClickedBySave. unbind clears those fields and removes the
 * listener, and it works only once; a second call throws.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class LightChangeNameActivity_ViewBinding implements Unbinder {
  private LightChangeNameActivity target;

  /**
   * Kept so unbind can still remove the click listener after the target's button field has been
   * nulled.
   */
  private View viewIdBtSave;

  public LightChangeNameActivity_ViewBinding(final LightChangeNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    viewIdBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedBySave();
      }
    });
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
  }

  @Override
  public void unbind() {
    LightChangeNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idBtSave = null;
    target.idEtName = null;

    viewIdBtSave.setOnClickListener(null);
    viewIdBtSave = null;
  }
}

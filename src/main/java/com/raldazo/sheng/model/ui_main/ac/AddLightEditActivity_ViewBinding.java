/*
 * Binds AddLightEditActivity's two text fields and two buttons. The save and factory-default
 * buttons forward debounced clicks to the activity's matching handlers, while the fields are only
 * stored. unbind() nulls all four activity fields and detaches both click listeners, and it may be
 * called only once.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class AddLightEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(), which relies on it to detect a second call.
   */
  private AddLightEditActivity target;

  private View saveView;

  private View defaultView;

  public AddLightEditActivity_ViewBinding(final AddLightEditActivity target, View source) {
    this.target = target;

    View view;
    // The name and password fields are plain lookups with no listeners; the activity reads them
    // when save is pressed.
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_ac_add_light_edit_name, "field 'idEtName'", EditText.class);
    target.idEtPass = Utils.findRequiredViewAsType(source, R.id.id_et_ac_add_light_edit_password, "field 'idEtPass'", EditText.class);
    // The view is kept in saveView so that unbind() can clear its listener after target.idBtSave
    // has been nulled.
    view = Utils.findRequiredView(source, R.id.id_bt_ac_add_light_edit_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_ac_add_light_edit_save, "field 'idBtSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClickedBySave();
      }
    });
    // The factory-default button follows the same pattern as save, under its own id and handler.
    view = Utils.findRequiredView(source, R.id.id_bt_ac_add_light_edit_factory_default, "field 'idBtDefault' and method 'onViewClickedByFactoryDefault'");
    target.idBtDefault = Utils.castView(view, R.id.id_bt_ac_add_light_edit_factory_default, "field 'idBtDefault'", Button.class);
    defaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClickedByFactoryDefault();
      }
    });
  }

  @Override
  public void unbind() {
    AddLightEditActivity target = this.target;
    // A repeated unbind() throws instead of clearing listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idEtName = null;
    target.idEtPass = null;
    target.idBtSave = null;
    target.idBtDefault = null;

    // The kept view references are needed here because the activity's button fields were nulled
    // above.
    saveView.setOnClickListener(null);
    saveView = null;
    defaultView.setOnClickListener(null);
    defaultView = null;
  }
}

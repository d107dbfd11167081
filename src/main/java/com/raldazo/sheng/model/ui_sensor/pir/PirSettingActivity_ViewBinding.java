/*
 * Fills a PirSettingActivity's public view fields from the given root view and sends taps on the
 * save button to its onViewClickedBySave. The constructor does all binding at once, and unbind
 * undoes the same fields and the click listener, so a binding is used for one constructor call
 * followed by at most one unbind.
 */
package com.raldazo.sheng.model.ui_sensor.pir;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_doublebubbler.DoubleBubblerBar;
import com.dalvora.widget.s_numchoicetime.NumChoiceTime;
import com.raldazo.sheng.app.ui20.zense.R;

/**
 * Binds the views of PirSettingActivity and its save handler. Every id must exist in the layout
 * with the expected type, or binding throws.
 */
public class PirSettingActivity_ViewBinding implements Unbinder {
  private PirSettingActivity target;

  /**
   * Kept apart from target.idBtSave so unbind can still detach the click listener after the
   * target's fields are nulled.
   */
  private View saveView;

  public PirSettingActivity_ViewBinding(final PirSettingActivity target, View source) {
    this.target = target;

    View view;
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
    target.idNct = Utils.findRequiredViewAsType(source, R.id.id_nct_ac_pir_group, "field 'idNct'", NumChoiceTime.class);
    target.idSbd = Utils.findRequiredViewAsType(source, R.id.id_sbd_ac_pir_group, "field 'idSbd'", DoubleBubblerBar.class);
    // The save button is found once as a plain View and then cast, so one reference serves both
    // the field and the click listener.
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    // DebouncingOnClickListener drops a tap that comes right after one it has just handled, so a
    // quick double tap normally starts a single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedBySave();
      }
    });
  }

  @Override
  public void unbind() {
    PirSettingActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idEtName = null;
    target.idNct = null;
    target.idSbd = null;
    target.idBtSave = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}

/*
 * Binds the layout views of PhotoCellPirSettingActivity into its fields and sends save-button taps
 * to onViewClickedBySave. unbind nulls those fields and removes the listener, and it throws if it
 * is called twice.
 */
package com.raldazo.sheng.model.ui_sensor.photocellpir;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_doublebubbler.DoubleBubblerBar;
import com.dalvora.widget.s_numchoicetime.NumChoiceTime;
import com.raldazo.sheng.app.ui20.zense.R;

public class PhotoCellPirSettingActivity_ViewBinding implements Unbinder {
  private PhotoCellPirSettingActivity target;

  /**
   * Held only so unbind can clear the listener set on the save button.
   */
  private View saveView;

  public PhotoCellPirSettingActivity_ViewBinding(final PhotoCellPirSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
    target.idNct = Utils.findRequiredViewAsType(source, R.id.id_nct_ac_pir_group, "field 'idNct'", NumChoiceTime.class);
    target.idSbd = Utils.findRequiredViewAsType(source, R.id.id_sbd_ac_pir_group, "field 'idSbd'", DoubleBubblerBar.class);
    // Found as a plain View so one lookup serves both the typed idBtSave field and the
    // click-listener registration.
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    // The debouncing listener collapses rapid repeat taps into one onViewClickedBySave call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedBySave();
      }
    });
    target.idTvLux = Utils.findRequiredViewAsType(source, R.id.id_tv_lux, "field 'idTvLux'", TextView.class);
    target.idEtLux = Utils.findRequiredViewAsType(source, R.id.id_et_lux, "field 'idEtLux'", EditText.class);
    target.idSc = Utils.findRequiredViewAsType(source, R.id.id_sv, "field 'idSc'", ScrollView.class);
  }

  @Override
  public void unbind() {
    PhotoCellPirSettingActivity target = this.target;
    // After the first call this.target is null, so any later unbind fails fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idEtName = null;
    target.idNct = null;
    target.idSbd = null;
    target.idBtSave = null;
    target.idTvLux = null;
    target.idEtLux = null;
    target.idSc = null;

    // Removing the listener releases the anonymous listener's hold on the activity.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

/*
 * Connects PhotoCellPirSettingActivity2 to its inflated layout and later disconnects it. The
 * constructor looks up each required view under source by id, casts it, and stores it in the
 * target's field. It also routes save-button taps to onViewClickedBySave. unbind reverses this: it
 * nulls every field and detaches the click listener, so the binding must be built once and unbound
 * at most once.
 */
package com.raldazo.sheng.model.ui_sensor.photocellpir;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_doublebubbler.DoubleBubblerBar;
import com.dalvora.widget.s_numchoicetime.NumChoiceTime;
import com.raldazo.sheng.app.ui20.zense.R;

public class PhotoCellPirSettingActivity2_ViewBinding implements Unbinder {
  private PhotoCellPirSettingActivity2 target;

  /**
   * Kept only so unbind can remove the click listener this binding installed on the save button.
   */
  private View saveView;

  public PhotoCellPirSettingActivity2_ViewBinding(final PhotoCellPirSettingActivity2 target,
      View source) {
    this.target = target;

    View view;
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
    target.idTvSwitchEditMode = Utils.findRequiredViewAsType(source, R.id.id_tv_switch_edit_mode, "field 'idTvSwitchEditMode'", ImageView.class);
    target.idFlEditMode = Utils.findRequiredViewAsType(source, R.id.id_fl_edit_mode, "field 'idFlEditMode'", FrameLayout.class);
    target.idLlUnEditMode = Utils.findRequiredViewAsType(source, R.id.id_ll_unedit_mode, "field 'idLlUnEditMode'", LinearLayout.class);
    target.idLlUnEditLux = Utils.findRequiredViewAsType(source, R.id.id_ll_unedit_lux, "field 'idLlUnEditLux'", LinearLayout.class);
    target.idTvUnEditLux = Utils.findRequiredViewAsType(source, R.id.id_tv_unedit_lux, "field 'idTvUnEditLux'", TextView.class);
    target.idSbdUnEdit = Utils.findRequiredViewAsType(source, R.id.id_sbd_unedit_ac_pir_group, "field 'idSbdUnEdit'", DoubleBubblerBar.class);
    target.idNctUnEdit = Utils.findRequiredViewAsType(source, R.id.id_nct_unedit_ac_pir_group, "field 'idNctUnEdit'", NumChoiceTime.class);
    // The save button is fetched as a plain View first because the same object is needed twice:
    // cast into the idBtSave field and used as the listener host.
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    // Butterknife's debouncing listener ignores a second tap that arrives before the first one is
    // handled, so rapid double taps call onViewClickedBySave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedBySave();
      }
    });
    target.idTvLux = Utils.findRequiredViewAsType(source, R.id.id_tv_lux, "field 'idTvLux'", TextView.class);
    target.idEtLux = Utils.findRequiredViewAsType(source, R.id.id_et_lux, "field 'idEtLux'", EditText.class);
    target.idSc = Utils.findRequiredViewAsType(source, R.id.id_sv, "field 'idSc'", ScrollView.class);
    target.idLlEditModeStep1 = Utils.findRequiredViewAsType(source, R.id.id_ll_edit_mode_step1, "field 'idLlEditModeStep1'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then cleared, so a second unbind call hits the null check
    // and throws instead of silently clearing again.
    PhotoCellPirSettingActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idEtName = null;
    target.idTvSwitchEditMode = null;
    target.idFlEditMode = null;
    target.idLlUnEditMode = null;
    target.idLlUnEditLux = null;
    target.idTvUnEditLux = null;
    target.idSbdUnEdit = null;
    target.idNctUnEdit = null;
    target.idBtSave = null;
    target.idTvLux = null;
    target.idEtLux = null;
    target.idSc = null;
    target.idLlEditModeStep1 = null;

    // Detaching the listener drops the anonymous class's reference to the captured target, so the
    // button no longer calls into the activity after unbinding.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

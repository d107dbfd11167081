/*
 * Binds the HCL settings screen's views to fields of the target activity by resource id, and wires
 * the save and CCT buttons to the activity's click handlers through debouncing listeners. The
 * constructor does all binding in one pass, and unbind() reverses it; unbind() throws if it is
 * called a second time.
 */
package com.raldazo.sheng.model.ui_sensor.hcl;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class HclSettingActivity_ViewBinding implements Unbinder {
  private HclSettingActivity target;

  /**
   * Kept only so unbind() can detach the save button's click listener; the target's own field is
   * nulled separately.
   */
  private View viewIdBtSave;

  private View viewIdBtCct;

  public HclSettingActivity_ViewBinding(final HclSettingActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookup throws if the id is missing from the source view, or if the
    // view has the wrong type; the quoted text names the field in that error.
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    viewIdBtSave = view;
    // The debouncing listener drops repeated clicks that arrive before it re-enables itself, so
    // one fast double tap calls onViewClickedBySave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedBySave();
      }
    });
    target.idLv = Utils.findRequiredViewAsType(source, R.id.id_lv_ac_hcm_setting, "field 'idLv'", ListView.class);
    target.idLl24 = Utils.findRequiredViewAsType(source, R.id.id_ll, "field 'idLl24'", LinearLayout.class);
    target.idTvLumShow = Utils.findRequiredViewAsType(source, R.id.id_tv_lum_show, "field 'idTvLumShow'", TextView.class);
    target.idTvTempShow = Utils.findRequiredViewAsType(source, R.id.id_tv_temp_show, "field 'idTvTempShow'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_bt_cct, "field 'idBtCct' and method 'onViewClickedByCCT'");
    target.idBtCct = Utils.castView(view, R.id.id_bt_cct, "field 'idBtCct'", Button.class);
    viewIdBtCct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedByCCT();
      }
    });
  }

  @Override
  public void unbind() {
    HclSettingActivity target = this.target;
    // A second unbind() lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind() call fails at the check above.
    this.target = null;

    target.idEtName = null;
    target.idBtSave = null;
    target.idLv = null;
    target.idLl24 = null;
    target.idTvLumShow = null;
    target.idTvTempShow = null;
    target.idBtCct = null;

    // Removing the listener releases the anonymous listener, which holds a reference to the
    // activity.
    viewIdBtSave.setOnClickListener(null);
    viewIdBtSave = null;
    viewIdBtCct.setOnClickListener(null);
    viewIdBtCct = null;
  }
}

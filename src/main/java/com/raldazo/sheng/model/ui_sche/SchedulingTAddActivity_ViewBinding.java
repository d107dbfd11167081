/*
 * Connects SchedulingTAddActivity to its layout. Thirteen required views are found and stored in
 * the activity's fields. Nine of them get listeners that forward each change or click to an
 * activity method: the repeat box, the seven day boxes and the save button. Any id missing from
 * the layout, or bound to a view of another type, throws on lookup and names the field. unbind
 * clears the fields and listeners and is allowed only once.
 */
package com.raldazo.sheng.model.ui_sche;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;

/**
 * Binds SchedulingTAddActivity's views: the repeat box, the seven day boxes and the save button.
 */
public class SchedulingTAddActivity_ViewBinding implements Unbinder {
  private SchedulingTAddActivity target;

  /**
   * Views with listeners are remembered here so unbind can detach them.
   */
  private View repeatView;

  private View sunView;

  private View monView;

  private View tuesView;

  private View wedView;

  private View thurView;

  private View friView;

  private View satView;

  private View saveView;

  /**
   * source is the view tree that is searched, and target is the activity whose fields are filled
   * and whose methods the listeners call.
   */
  public SchedulingTAddActivity_ViewBinding(final SchedulingTAddActivity target, View source) {
    this.target = target;

    View view;
    // The name field comes first, so a layout without it fails before any listener is attached.
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
    // findRequiredViewAsType checks the type, so anything other than a TouchButton at id_tb
    // throws.
    target.idTb = Utils.findRequiredViewAsType(source, R.id.id_tb, "field 'idTb'", TouchButton.class);
    // The repeat box is fetched untyped first, because the same view is stored in two places and
    // also given a listener.
    view = Utils.findRequiredView(source, R.id.id_cb_repeat, "field 'idCbRepeat' and method 'onViewCheckedByRepeat'");
    target.idCbRepeat = Utils.castView(view, R.id.id_cb_repeat, "field 'idCbRepeat'", CheckBox.class);
    repeatView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The activity receives both the box and its new checked state.
        target.onViewCheckedByRepeat(p0, p1);
      }
    });
    // The week row is only stored, with no listener.
    target.idLlWeek = Utils.findRequiredViewAsType(source, R.id.id_ll_week, "field 'idLlWeek'", LinearLayout.class);
    // The seven day boxes share onViewCheckedByWeek, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.id_cb_fm_inscheone_sun, "field 'idCbSun' and method 'onViewCheckedByWeek'");
    // Each day box repeats this pattern: cast and store it, remember it for unbind, then forward
    // its checked changes.
    target.idCbSun = Utils.castView(view, R.id.id_cb_fm_inscheone_sun, "field 'idCbSun'", CheckBox.class);
    sunView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedByWeek(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_cb_fm_inscheone_mon, "field 'idCbMon' and method 'onViewCheckedByWeek'");
    target.idCbMon = Utils.castView(view, R.id.id_cb_fm_inscheone_mon, "field 'idCbMon'", CheckBox.class);
    monView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedByWeek(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_cb_fm_inscheone_tues, "field 'idCbTues' and method 'onViewCheckedByWeek'");
    target.idCbTues = Utils.castView(view, R.id.id_cb_fm_inscheone_tues, "field 'idCbTues'", CheckBox.class);
    tuesView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedByWeek(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_cb_fm_inscheone_wed, "field 'idCbWed' and method 'onViewCheckedByWeek'");
    target.idCbWed = Utils.castView(view, R.id.id_cb_fm_inscheone_wed, "field 'idCbWed'", CheckBox.class);
    wedView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedByWeek(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_cb_fm_inscheone_thur, "field 'idCbThur' and method 'onViewCheckedByWeek'");
    target.idCbThur = Utils.castView(view, R.id.id_cb_fm_inscheone_thur, "field 'idCbThur'", CheckBox.class);
    thurView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedByWeek(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_cb_fm_inscheone_fri, "field 'idCbFri' and method 'onViewCheckedByWeek'");
    target.idCbFri = Utils.castView(view, R.id.id_cb_fm_inscheone_fri, "field 'idCbFri'", CheckBox.class);
    friView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedByWeek(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_cb_fm_inscheone_sat, "field 'idCbSat' and method 'onViewCheckedByWeek'");
    target.idCbSat = Utils.castView(view, R.id.id_cb_fm_inscheone_sat, "field 'idCbSat'", CheckBox.class);
    satView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onViewCheckedByWeek(p0, p1);
      }
    });
    // The time frame is only stored.
    target.idFlTime = Utils.findRequiredViewAsType(source, R.id.id_fl_time, "field 'idFlTime'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    // castView checks that the save view is a Button, and the listener is set only after that
    // succeeds.
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    // Debounced, so a double tap saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is not passed on, since onViewClickedBySave has no parameters.
        target.onViewClickedBySave();
      }
    });
  }

  @Override
  public void unbind() {
    SchedulingTAddActivity target = this.target;
    // This throws if unbind already ran, since target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is reset to null, including those that never had a listener.
    target.idEtName = null;
    target.idTb = null;
    target.idCbRepeat = null;
    target.idLlWeek = null;
    target.idCbSun = null;
    target.idCbMon = null;
    target.idCbTues = null;
    target.idCbWed = null;
    target.idCbThur = null;
    target.idCbFri = null;
    target.idCbSat = null;
    target.idFlTime = null;
    target.idBtSave = null;

    // Listeners are detached so the views no longer hold the activity.
    ((CompoundButton) repeatView).setOnCheckedChangeListener(null);
    // The checkbox views are cast back to CompoundButton because their listener is a
    // checked-change one.
    repeatView = null;
    ((CompoundButton) sunView).setOnCheckedChangeListener(null);
    sunView = null;
    ((CompoundButton) monView).setOnCheckedChangeListener(null);
    monView = null;
    ((CompoundButton) tuesView).setOnCheckedChangeListener(null);
    tuesView = null;
    ((CompoundButton) wedView).setOnCheckedChangeListener(null);
    wedView = null;
    ((CompoundButton) thurView).setOnCheckedChangeListener(null);
    thurView = null;
    ((CompoundButton) friView).setOnCheckedChangeListener(null);
    friView = null;
    ((CompoundButton) satView).setOnCheckedChangeListener(null);
    satView = null;
    // The save button is cleared with setOnClickListener, matching the click listener it was
    // given.
    saveView.setOnClickListener(null);
    // With every view reference dropped, this binding keeps nothing alive.
    saveView = null;
  }
}

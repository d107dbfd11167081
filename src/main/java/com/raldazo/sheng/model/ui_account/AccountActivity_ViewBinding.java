/*
 * Connects AccountActivity to its layout. The constructor finds each required view in source and
 * stores it in the activity's field, and for four of them it also attaches a listener that
 * forwards the event to an activity method. A missing id, or a view of the wrong type, makes the
 * ButterKnife lookup throw with the field's name. unbind clears the fields and the listeners and
 * may run only once.
 */
package com.raldazo.sheng.model.ui_account;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

/**
 * Binds AccountActivity's views, the show-password box and its three buttons.
 */
public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  /**
   * Views that got a listener are kept here, since unbind detaches those listeners after the
   * activity's fields are nulled.
   */
  private View eyeView;

  private View changeNameView;

  private View changePasswordView;

  private View logoutView;

  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    target.idTvLogo = Utils.findRequiredViewAsType(source, R.id.id_tv_logo, "field 'idTvLogo'", TextView.class);
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
    target.idEtPass = Utils.findRequiredViewAsType(source, R.id.id_et_pass, "field 'idEtPass'", EditText.class);
    // The untyped view is kept because it is needed twice, once for the cast field and once for
    // the listener and eyeView.
    view = Utils.findRequiredView(source, R.id.id_cb_eye, "field 'idCbEye' and method 'onViewCheckedChangeByPasseord'");
    target.idCbEye = Utils.castView(view, R.id.id_cb_eye, "field 'idCbEye'", CheckBox.class);
    eyeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // p1 is the box's new checked state, passed through unchanged.
        target.onViewCheckedChangeByPasseord(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_change_name, "field 'idBtChangeName' and method 'onViewClickedByChangeName'");
    target.idBtChangeName = Utils.castView(view, R.id.id_bt_change_name, "field 'idBtChangeName'", Button.class);
    changeNameView = view;
    // Debounced, so a double tap opens the edit dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedByChangeName();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_change_password, "field 'idBtChangePassword' and method 'onViewClickedByChangePassword'");
    target.idBtChangePassword = Utils.castView(view, R.id.id_bt_change_password, "field 'idBtChangePassword'", Button.class);
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedByChangePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_logout, "field 'idBtLogout' and method 'onViewClickByLogout'");
    target.idBtLogout = Utils.castView(view, R.id.id_bt_logout, "field 'idBtLogout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickByLogout();
      }
    });
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the check above and throw, rather than touch
    // views that are already null.
    this.target = null;

    // The activity's view fields are set to null so it no longer points into the view tree after
    // unbind.
    target.idTvLogo = null;
    target.idEtName = null;
    target.idEtPass = null;
    target.idCbEye = null;
    target.idBtChangeName = null;
    target.idBtChangePassword = null;
    target.idBtLogout = null;

    // Listeners are detached so the views no longer hold the activity.
    ((CompoundButton) eyeView).setOnCheckedChangeListener(null);
    eyeView = null;
    // Each button loses its click listener before its reference is dropped.
    changeNameView.setOnClickListener(null);
    changeNameView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}

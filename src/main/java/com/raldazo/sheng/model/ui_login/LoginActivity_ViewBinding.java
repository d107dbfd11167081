/*
 * Wires the login screen's views to LoginActivity with Butterknife: the constructor looks up each
 * view in the inflated layout, stores it in the activity's fields and attaches listeners that
 * forward events to the activity's handler methods. Listener-bearing views and the two text
 * watchers are also kept in this object's own fields, so that unbind() can detach the exact same
 * listeners after it has nulled the activity's fields. The constructor must run once after the
 * layout is inflated. unbind() must run once, before the activity is discarded.
 */
package com.raldazo.sheng.model.ui_login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; unbind() sets it to null and uses that as its "already cleared"
   * marker.
   */
  private LoginActivity target;

  /**
   * Kept separately from target.idEtNormalName because unbind() nulls the activity's field before
   * it removes the watcher.
   */
  private View nameEditView;

  /**
   * Kept so unbind() can remove this exact watcher instance; a new watcher object would not match
   * the registered one.
   */
  private TextWatcher nameTextWatcher;

  /**
   * The normal and show panels each have a name arrow, and both are stored so unbind() can clear
   * both click listeners.
   */
  private View nameArrowView;

  private View nameInfoView;

  private View passwordEditView;

  private TextWatcher passwordTextWatcher;

  private View loginButtonView;

  private View showArrowView;

  /**
   * Both check boxes are stored separately, although they share one handler, so each listener can
   * be detached.
   */
  private View rememberCheckView;

  private View autoLoginCheckView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is absent or the view
    // is not a LinearLayout, so a layout mismatch shows up at bind time.
    target.idLlNormalWrapper = Utils.findRequiredViewAsType(source, R.id.id_ll_normal_wrapper, "field 'idLlNormalWrapper'", LinearLayout.class);
    // The untyped view is kept in view, because the listener below is attached to it after
    // castView has filled the typed field.
    view = Utils.findRequiredView(source, R.id.id_et_normal_name, "field 'idEtNormalName' and method 'onViewTextChangeByName'");
    target.idEtNormalName = Utils.castView(view, R.id.id_et_normal_name, "field 'idEtNormalName'", EditText.class);
    nameEditView = view;
    // Only onTextChanged forwards to the activity; its four arguments (text, start, replaced
    // count, inserted count) pass through unchanged, and the other two callbacks do nothing.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onViewTextChangeByName(p1, p2, p3, p4);
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    // The clicked view is passed on, because the show-panel arrow uses the same
    // onViewClickedByPopName handler and the activity can only tell them apart by this argument.
    view = Utils.findRequiredView(source, R.id.id_iv_normal_name_arrow, "field 'idIvNormalNameArrow' and method 'onViewClickedByPopName'");
    target.idIvNormalNameArrow = Utils.castView(view, R.id.id_iv_normal_name_arrow, "field 'idIvNormalNameArrow'", ImageView.class);
    nameArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClickedByPopName(p1);
      }
    });
    // The info handler takes no arguments, so the clicked view is dropped here.
    view = Utils.findRequiredView(source, R.id.id_iv_normal_name_info, "field 'idIvNormalNameInfo' and method 'onViewClickedByInfo'");
    target.idIvNormalNameInfo = Utils.castView(view, R.id.id_iv_normal_name_info, "field 'idIvNormalNameInfo'", ImageView.class);
    nameInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClickedByInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_et_normal_password, "field 'idEtNormalPassword' and method 'onViewTextChangeByPass'");
    target.idEtNormalPassword = Utils.castView(view, R.id.id_et_normal_password, "field 'idEtNormalPassword'", EditText.class);
    passwordEditView = view;
    // Same pattern as the name field: only onTextChanged reaches onViewTextChangeByPass.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
        target.onViewTextChangeByPass(p1, p2, p3, p4);
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.id_bt_normal_login, "field 'idBtNormalLogin' and method 'onViewClickedByLogin'");
    target.idBtNormalLogin = Utils.castView(view, R.id.id_bt_normal_login, "field 'idBtNormalLogin'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClickedByLogin();
      }
    });
    target.idLlShowWrapper = Utils.findRequiredViewAsType(source, R.id.id_ll_show_wrapper, "field 'idLlShowWrapper'", LinearLayout.class);
    // The show-panel name field is only bound to a field; it has no text watcher, unlike the
    // normal-panel one.
    target.idEtShowName = Utils.findRequiredViewAsType(source, R.id.id_et_show_name, "field 'idEtShowName'", EditText.class);
    // Routes to the same handler as the normal-panel arrow.
    view = Utils.findRequiredView(source, R.id.id_iv_show_name_arrow, "field 'idIvShowNameArrow' and method 'onViewClickedByPopName'");
    target.idIvShowNameArrow = Utils.castView(view, R.id.id_iv_show_name_arrow, "field 'idIvShowNameArrow'", ImageView.class);
    showArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClickedByPopName(p1);
      }
    });
    // Info icon and list in the show panel are bound with no listeners, so there is nothing to
    // detach for them in unbind().
    target.idIvShowNameInfo = Utils.findRequiredViewAsType(source, R.id.id_iv_show_name_info, "field 'idIvShowNameInfo'", ImageView.class);
    target.idLvShow = Utils.findRequiredViewAsType(source, R.id.id_lv_show, "field 'idLvShow'", ListView.class);
    // Both check boxes call onViewCheckedChanged with the button and its new state; the handler
    // has to distinguish them by the button.
    view = Utils.findRequiredView(source, R.id.id_cb_ac_login_save_password, "field 'idCbRemenber' and method 'onViewCheckedChanged'");
    target.idCbRemenber = Utils.castView(view, R.id.id_cb_ac_login_save_password, "field 'idCbRemenber'", CheckBox.class);
    rememberCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p1, boolean p2) {
        target.onViewCheckedChanged(p1, p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_cb_ac_login_auto_login, "field 'idCbAuto' and method 'onViewCheckedChanged'");
    target.idCbAuto = Utils.castView(view, R.id.id_cb_ac_login_auto_login, "field 'idCbAuto'", CheckBox.class);
    autoLoginCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p1, boolean p2) {
        target.onViewCheckedChanged(p1, p2);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind() call fails here instead of touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that the marker is set even if a later step throws.
    this.target = null;

    // Nulling the activity's fields stops it from holding views after unbinding.
    target.idLlNormalWrapper = null;
    target.idEtNormalName = null;
    target.idIvNormalNameArrow = null;
    target.idIvNormalNameInfo = null;
    target.idEtNormalPassword = null;
    target.idBtNormalLogin = null;
    target.idLlShowWrapper = null;
    target.idEtShowName = null;
    target.idIvShowNameArrow = null;
    target.idIvShowNameInfo = null;
    target.idLvShow = null;
    target.idCbRemenber = null;
    target.idCbAuto = null;

    ((TextView) nameEditView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameEditView = null;
    nameArrowView.setOnClickListener(null);
    nameArrowView = null;
    nameInfoView.setOnClickListener(null);
    nameInfoView = null;
    ((TextView) passwordEditView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordEditView = null;
    // Click listeners are replaced with null so the views no longer reference the anonymous
    // classes that capture the activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    showArrowView.setOnClickListener(null);
    showArrowView = null;
    ((CompoundButton) rememberCheckView).setOnCheckedChangeListener(null);
    rememberCheckView = null;
    ((CompoundButton) autoLoginCheckView).setOnCheckedChangeListener(null);
    autoLoginCheckView = null;
  }
}

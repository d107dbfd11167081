/*
 * Binds AboutActivity's version text, last-update text and OTA button by layout id. Button clicks
 * go through a DebouncingOnClickListener to onViewClickedByOta. unbind clears the three fields and
 * removes the listener, and a second call throws.
 */
package com.raldazo.sheng.model.ui_ota;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept so unbind can remove the click listener; otherwise the button would keep a listener that
   * holds the activity.
   */
  private View otaButtonView;

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.idTvVersion = Utils.findRequiredViewAsType(source, R.id.id_tv_ac_about_version, "field 'idTvVersion'", TextView.class);
    target.idTvLastUpdate = Utils.findRequiredViewAsType(source, R.id.id_tv_ac_about_last_update, "field 'idTvLastUpdate'", TextView.class);
    // Fetched once as a plain View and then cast, so the same reference serves both the field and
    // the click listener.
    View view = Utils.findRequiredView(source, R.id.id_bt_ac_about_ota, "field 'idBtOta' and method 'onViewClickedByOta'");
    target.idBtOta = Utils.castView(view, R.id.id_bt_ac_about_ota, "field 'idBtOta'", Button.class);
    otaButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByOta();
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvVersion = null;
    target.idTvLastUpdate = null;
    target.idBtOta = null;

    otaButtonView.setOnClickListener(null);
    otaButtonView = null;
  }
}

/*
 * Assigns SettingActivity's view fields and routes save button clicks to onViewClickedBySave. The
 * clicks pass through a debouncing listener that ignores clicks arriving in quick succession.
 * unbind clears the fields and removes that listener, and may run only once.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;
import com.sheng.lib.EasySeekBar;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Kept so unbind can still detach the click listener from the save button after the activity's
   * own field has been nulled.
   */
  private View saveView;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.idEsbSeekbar = Utils.findRequiredViewAsType(source, R.id.id_bsb_choose, "field 'idEsbSeekbar'", EasySeekBar.class);
    target.idTvShowResult = Utils.findRequiredViewAsType(source, R.id.id_tv_show_result, "field 'idTvShowResult'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the error message names both.
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedBySave();
      }
    });
    target.idFlTemp = Utils.findRequiredViewAsType(source, R.id.id_fl_temp, "field 'idFlTemp'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws here, because this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idEsbSeekbar = null;
    target.idTvShowResult = null;
    target.idBtSave = null;
    target.idFlTemp = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}

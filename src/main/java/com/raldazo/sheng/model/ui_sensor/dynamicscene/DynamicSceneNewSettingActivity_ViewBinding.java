/*
 * Binds the settings activity's name, mode, speed and color-grid views to its public fields by id.
 * Binding fails at once if any required view is missing or has the wrong type. Only the save
 * button gets a listener: a debounced click that passes the clicked view to onViewClickedBySave.
 * unbind clears every field and that listener, and may run only once.
 */
package com.raldazo.sheng.model.ui_sensor.dynamicscene;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;
import com.sheng.lib.EasySeekBar;

public class DynamicSceneNewSettingActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target means the bindings were already cleared.
   */
  private DynamicSceneNewSettingActivity target;

  /**
   * The only bound view with a listener, so it is the only one kept for unbind.
   */
  private View saveView;

  public DynamicSceneNewSettingActivity_ViewBinding(final DynamicSceneNewSettingActivity target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the id is absent or the view has
    // another type, so a layout mismatch shows up when the activity binds rather than later.
    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    target.idEtName = Utils.findRequiredViewAsType(source, R.id.id_et_name, "field 'idEtName'", EditText.class);
    target.idTbMode = Utils.findRequiredViewAsType(source, R.id.id_tb_ac_controller_mode, "field 'idTbMode'", TouchButton.class);
    target.idTvShowInfo = Utils.findRequiredViewAsType(source, R.id.id_tv_choose_area_show, "field 'idTvShowInfo'", TextView.class);
    target.idLlBreathingMode = Utils.findRequiredViewAsType(source, R.id.id_ll_breathing_mode, "field 'idLlBreathingMode'", LinearLayout.class);
    target.idEsbBreathingLum = Utils.findRequiredViewAsType(source, R.id.id_esb_breathing_lum, "field 'idEsbBreathingLum'", EasySeekBar.class);
    target.idLlLoopMode = Utils.findRequiredViewAsType(source, R.id.id_ll_loop_mode, "field 'idLlLoopMode'", LinearLayout.class);
    target.idEsbLoopColor = Utils.findRequiredViewAsType(source, R.id.id_esb_loop_color, "field 'idEsbLoopColor'", EasySeekBar.class);
    target.idRcv = Utils.findRequiredViewAsType(source, R.id.id_rcv, "field 'idRcv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is forwarded because this save handler takes a View parameter.
        target.onViewClickedBySave(v);
      }
    });
  }

  @Override
  public void unbind() {
    DynamicSceneNewSettingActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idEtName = null;
    target.idTbMode = null;
    target.idTvShowInfo = null;
    target.idLlBreathingMode = null;
    target.idEsbBreathingLum = null;
    target.idLlLoopMode = null;
    target.idEsbLoopColor = null;
    target.idRcv = null;
    target.idBtSave = null;

    // The listener is removed after the target's fields are cleared, which is why saveView is
    // still held here.
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

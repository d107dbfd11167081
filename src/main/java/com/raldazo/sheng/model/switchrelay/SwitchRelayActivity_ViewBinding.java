/*
 * Wires SwitchRelayActivity's view fields and click handlers to a view tree, and undoes that
 * wiring. The constructor finds each view by id under source, casts it to the field's type, and
 * hooks the menu label to onViewClickedByMenu and the save button to savebtnclick. Both clicked
 * views are kept so unbind can clear their listeners. unbind may run only once.
 */
package com.raldazo.sheng.model.switchrelay;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;

public class SwitchRelayActivity_ViewBinding implements Unbinder {
  private SwitchRelayActivity target;

  private View viewIdTvMenu;
  private View viewIdBtSave;

  public SwitchRelayActivity_ViewBinding(final SwitchRelayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw if the id is absent from source; the
    // quoted text names the field or method in that error message.
    target.modeinfotxt = Utils.findRequiredViewAsType(source, R.id.id_tv_ac_activity_switchrelay_modeinfo, "field 'modeinfotxt'", TextView.class);
    target.modeshowview = Utils.findRequiredViewAsType(source, R.id.id_iv_modeinfoimg, "field 'modeshowview'", ImageView.class);
    target.relaymodegroup = Utils.findRequiredViewAsType(source, R.id.id_rg_relay_mode, "field 'relaymodegroup'", RadioGroup.class);
    target.idSbxOpen = Utils.findRequiredViewAsType(source, R.id.id_sbx_open, "field 'idSbxOpen'", SwitchButtonX.class);
    target.controlinfotv = Utils.findRequiredViewAsType(source, R.id.id_tv_relayaslightcontrol, "field 'controlinfotv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    viewIdTvMenu = view;
    // DebouncingOnClickListener ignores a further click until the next frame, so a double tap does
    // not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedByMenu();
      }
    });
    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.id_ac_switchrelay_scrollview, "field 'scrollView'", ScrollView.class);
    // The activity has no field for the save button, so it is kept only here and needs no cast.
    view = Utils.findRequiredView(source, R.id.id_bt_save, "method 'savebtnclick'");
    viewIdBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savebtnclick();
      }
    });
  }

  @Override
  public void unbind() {
    SwitchRelayActivity target = this.target;
    // A second call fails here instead of silently clearing nothing; target is nulled just after
    // this check, which is what makes the next call reach it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modeinfotxt = null;
    target.modeshowview = null;
    target.relaymodegroup = null;
    target.idSbxOpen = null;
    target.controlinfotv = null;
    target.idTvMenu = null;
    target.idTvName = null;
    target.scrollView = null;

    // Removing the listeners drops the anonymous callbacks that hold target, so these views no
    // longer keep the activity reachable.
    viewIdTvMenu.setOnClickListener(null);
    viewIdTvMenu = null;
    viewIdBtSave.setOnClickListener(null);
    viewIdBtSave = null;
  }
}

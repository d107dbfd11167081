/*
 * Connects GuiActivity's pager and indicator fields to views in the inflated layout, failing if
 * either view is missing or of the wrong type, and clears both fields again on unbind.
 */
package com.raldazo.sheng.model.ui_gui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvora.widget.s_vpindicator.CirclePageIndicator;
import com.raldazo.sheng.app.ui20.zense.R;

public class GuiActivity_ViewBinding implements Unbinder {
  private GuiActivity target;

  public GuiActivity_ViewBinding(GuiActivity target, View source) {
    this.target = target;

    target.idVpGui = Utils.findRequiredViewAsType(source, R.id.id_vp_gui, "field 'idVpGui'", ViewPager.class);
    target.idIndicator = Utils.findRequiredViewAsType(source, R.id.id_vp_indicator_gui, "field 'idIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    GuiActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idVpGui = null;
    target.idIndicator = null;
  }
}

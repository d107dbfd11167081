/*
 * Binds MainActivity's view fields to the views in a given root. The constructor looks up each
 * view by resource id and stores it on the activity. unbind later sets every one of those fields
 * back to null, so the activity no longer refers to that view tree. The constructor needs a root
 * that already holds the inflated layout, and unbind may run only once.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvora.widget.s_vpindicator.UnderlinePageIndicator;
import com.raldazo.sheng.app.ui20.zense.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity. It is set to null there, which is how a second
   * unbind call is detected.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type. A layout lacking any of these ids therefore stops binding here instead of
    // leaving a null field.
    target.idDlMenu = Utils.findRequiredViewAsType(source, R.id.id_dl_ac_main, "field 'idDlMenu'", DrawerLayout.class);
    target.idVp = Utils.findRequiredViewAsType(source, R.id.id_vp_ac_main, "field 'idVp'", ViewPager.class);
    target.idVpindicator = Utils.findRequiredViewAsType(source, R.id.id_indicator_ac_main, "field 'idVpindicator'", UnderlinePageIndicator.class);
    target.idLlMenu = Utils.findRequiredViewAsType(source, R.id.id_ll_ac_main_menu, "field 'idLlMenu'", LinearLayout.class);
    target.idGvMenu = Utils.findRequiredViewAsType(source, R.id.id_gv_ac_main_menu, "field 'idGvMenu'", GridView.class);
    target.idLlLight = Utils.findRequiredViewAsType(source, R.id.id_ll_light, "field 'idLlLight'", LinearLayout.class);
    target.idIvLight = Utils.findRequiredViewAsType(source, R.id.id_iv_light, "field 'idIvLight'", ImageView.class);
    target.idTvLight = Utils.findRequiredViewAsType(source, R.id.id_tv_light, "field 'idTvLight'", TextView.class);
    target.idLlScene = Utils.findRequiredViewAsType(source, R.id.id_ll_scene, "field 'idLlScene'", LinearLayout.class);
    target.idIvScene = Utils.findRequiredViewAsType(source, R.id.id_iv_scene, "field 'idIvScene'", ImageView.class);
    target.idTvScene = Utils.findRequiredViewAsType(source, R.id.id_tv_scene, "field 'idTvScene'", TextView.class);
    target.idLlSche = Utils.findRequiredViewAsType(source, R.id.id_ll_sche, "field 'idLlSche'", LinearLayout.class);
    target.idIvSche = Utils.findRequiredViewAsType(source, R.id.id_iv_sche, "field 'idIvSche'", ImageView.class);
    target.idTvSche = Utils.findRequiredViewAsType(source, R.id.id_tv_sche, "field 'idTvSche'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A repeated call throws here, because the first call has already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared through the local copy, because this.target is already null at this
    // point.
    target.idDlMenu = null;
    target.idVp = null;
    target.idVpindicator = null;
    target.idLlMenu = null;
    target.idGvMenu = null;
    target.idLlLight = null;
    target.idIvLight = null;
    target.idTvLight = null;
    target.idLlScene = null;
    target.idIvScene = null;
    target.idTvScene = null;
    target.idLlSche = null;
    target.idIvSche = null;
    target.idTvSche = null;
  }
}

/*
 * Binds LightFragment's views and wires its three title-bar images to handler methods on the
 * fragment. Each image uses a debouncing listener that ignores clicks arriving in quick
 * succession. The constructor stores every view on the fragment and keeps its own reference to
 * each clickable one. unbind clears the fragment's fields, then uses those references to remove
 * the listeners, and throws if called again.
 */
package com.raldazo.sheng.model.ui_main.fm;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_touchbutton.TouchButton;
import com.raldazo.sheng.app.ui20.zense.R;

public class LightFragment_ViewBinding implements Unbinder {
  private LightFragment target;

  /**
   * The three clickable views are held here, apart from the fragment's fields, so unbind can still
   * reach them to remove their listeners.
   */
  private View titleLeftView;

  private View titleRightView;

  private View refreshView;

  public LightFragment_ViewBinding(final LightFragment target, View source) {
    this.target = target;

    // mStateView is bound as a plain View with no type check, unlike the other fields.
    target.mStateView = Utils.findRequiredView(source, R.id.id_v_fm_light_status, "field 'mStateView'");
    View view;
    view = Utils.findRequiredView(source, R.id.id_iv_fm_light_titleleft, "field 'idIvOpen' and method 'onViewClickerByTitleLeft'");
    target.idIvOpen = Utils.castView(view, R.id.id_iv_fm_light_titleleft, "field 'idIvOpen'", ImageView.class);
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Clicks call the fragment's method directly, so the listener keeps a reference to the
        // fragment until unbind removes it.
        target.onViewClickerByTitleLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_fm_light_titleright, "field 'idIvAdd' and method 'onViewClickedByTitleRight'");
    target.idIvAdd = Utils.castView(view, R.id.id_iv_fm_light_titleright, "field 'idIvAdd'", ImageView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedByTitleRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_fm_light_titleright_refresh, "field 'idIvRefresh' and method 'onViewClickedByTitleRighRefresh'");
    target.idIvRefresh = Utils.castView(view, R.id.id_iv_fm_light_titleright_refresh, "field 'idIvRefresh'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClickedByTitleRighRefresh();
      }
    });
    target.idTbChoose = Utils.findRequiredViewAsType(source, R.id.id_tb_fm_light, "field 'idTbChoose'", TouchButton.class);
    target.idLvGroup = Utils.findRequiredViewAsType(source, R.id.id_lv_fm_light, "field 'idLvGroup'", ListView.class);
  }

  @Override
  public void unbind() {
    LightFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is cleared first, so a repeated call fails the check above.
    this.target = null;

    target.mStateView = null;
    target.idIvOpen = null;
    target.idIvAdd = null;
    target.idIvRefresh = null;
    target.idTbChoose = null;
    target.idLvGroup = null;

    // Listeners are removed after the fields are cleared, through the binding's own references, so
    // these views stop calling into the fragment.
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}

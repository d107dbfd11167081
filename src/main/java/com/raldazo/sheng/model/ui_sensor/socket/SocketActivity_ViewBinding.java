/*
 * Finds SocketActivity's name text, menu text, switch and timer list in the root view by id and
 * stores them in the activity's public fields. A debounced click on the menu calls
 * onViewClickedByMenu, and a long press on a timer row passes its position to
 * onViewItemLongClicked. The two views that carry listeners are kept so unbind can detach those
 * listeners after clearing the activity's fields.
 */
package com.raldazo.sheng.model.ui_sensor.socket;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvora.widget.s_switchbutton.SwitchButtonX;
import com.raldazo.sheng.app.ui20.zense.R;

/**
 * Binds the name, menu, switch and timer list of SocketActivity and wires the menu tap and the
 * long press on a timer. unbind may run only once.
 */
public class SocketActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second call throw.
   */
  private SocketActivity target;

  private View menuView;

  /**
   * Kept as a plain View; unbind casts it back to AdapterView to clear the long-click listener.
   */
  private View timerListView;

  public SocketActivity_ViewBinding(final SocketActivity target, View source) {
    this.target = target;

    View view;
    // When the id is absent, the description string names the field in the exception thrown.
    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByMenu();
      }
    });
    target.idSbxOpen = Utils.findRequiredViewAsType(source, R.id.id_sbx_open, "field 'idSbxOpen'", SwitchButtonX.class);
    view = Utils.findRequiredView(source, R.id.id_lv_ac_socket, "field 'idLv' and method 'onViewItemLongClicked'");
    target.idLv = Utils.castView(view, R.id.id_lv_ac_socket, "field 'idLv'", ListView.class);
    timerListView = view;
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // The activity's result is returned as is; its true consumes the long press.
        return target.onViewItemLongClicked(position);
      }
    });
  }

  @Override
  public void unbind() {
    SocketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idSbxOpen = null;
    target.idLv = null;

    // The listeners are removed from the views themselves, because those views can outlive this
    // binding.
    menuView.setOnClickListener(null);
    menuView = null;
    ((AdapterView<?>) timerListView).setOnItemLongClickListener(null);
    timerListView = null;
  }
}

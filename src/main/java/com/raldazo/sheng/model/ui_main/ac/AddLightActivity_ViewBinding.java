/*
 * Binds the add-light screen's button and light grid to AddLightActivity. Clicks on the button and
 * on grid items are forwarded to the activity's handlers. unbind() reverses this once, nulling the
 * activity's fields and detaching both listeners through references kept here.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class AddLightActivity_ViewBinding implements Unbinder {
  private AddLightActivity target;

  private View addView;

  private View gridView;

  public AddLightActivity_ViewBinding(final AddLightActivity target, View source) {
    this.target = target;

    View view;
    // The debounced listener collapses rapid repeated taps on the add button into one call.
    view = Utils.findRequiredView(source, R.id.id_bt_ac_add_light, "field 'idBtAdd' and method 'onViewClickedByAdd'");
    target.idBtAdd = Utils.castView(view, R.id.id_bt_ac_add_light, "field 'idBtAdd'", Button.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p1) {
        target.onViewClickedByAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_gv_ac_addlight, "field 'idGvLight' and method 'onViewItemClicked'");
    target.idGvLight = Utils.castView(view, R.id.id_gv_ac_addlight, "field 'idGvLight'", GridView.class);
    gridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4) {
        target.onViewItemClicked(p3);
      }
    });
  }

  @Override
  public void unbind() {
    AddLightActivity target = this.target;
    // Calling unbind() twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idBtAdd = null;
    target.idGvLight = null;

    // Listeners are detached through the kept views, because the activity's fields are already
    // null at this point.
    addView.setOnClickListener(null);
    addView = null;
    ((AdapterView<?>) gridView).setOnItemClickListener(null);
    gridView = null;
  }
}

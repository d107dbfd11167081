/*
 * Binds IpActivity's text view, OK button and grid by id without attaching any listeners. unbind()
 * nulls those three activity fields and may be called only once.
 */
package com.raldazo.sheng.model.ui_main.ac;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class IpActivity_ViewBinding implements Unbinder {
  private IpActivity target;

  public IpActivity_ViewBinding(IpActivity target, View source) {
    this.target = target;

    target.idTvShow = Utils.findRequiredViewAsType(source, R.id.id_tv_show, "field 'idTvShow'", TextView.class);
    target.idBtOk = Utils.findRequiredViewAsType(source, R.id.id_bt_ok, "field 'idBtOk'", Button.class);
    target.idGvLight = Utils.findRequiredViewAsType(source, R.id.id_gv, "field 'idGvLight'", GridView.class);
  }

  @Override
  public void unbind() {
    IpActivity target = this.target;
    // A second unbind() call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvShow = null;
    target.idBtOk = null;
    target.idGvLight = null;
  }
}

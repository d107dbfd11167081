/*
 * Binds the scene fragment's group list and empty-state image from the root view, and sets both
 * back to null on unbind. A second unbind throws IllegalStateException.
 */
package com.raldazo.sheng.model.ui_main.fm;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class SceneFragment_ViewBinding implements Unbinder {
  private SceneFragment target;

  public SceneFragment_ViewBinding(SceneFragment target, View source) {
    this.target = target;

    // Fails if either id is missing or has another view type, and names the field in the error
    // message.
    target.idLvGroup = Utils.findRequiredViewAsType(source, R.id.id_lv_fm_scene, "field 'idLvGroup'", ListView.class);
    target.idIvNoGroup = Utils.findRequiredViewAsType(source, R.id.id_iv_fm_scene_no_group, "field 'idIvNoGroup'", ImageView.class);
  }

  @Override
  public void unbind() {
    SceneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idLvGroup = null;
    target.idIvNoGroup = null;
  }
}

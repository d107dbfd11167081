/*
 * Finds VoiceActivity's name text, menu text, group grid and save button in the root view by id
 * and stores them in the activity's public fields. Menu and save taps reach the activity through
 * debounced click listeners, and a grid item click passes only its position to onViewItemClicked.
 * The three views that carry listeners are kept in fields, so unbind can detach exactly those
 * listeners after clearing the activity's fields.
 */
package com.raldazo.sheng.model.ui_sensor.voice;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

/**
 * Binds VoiceActivity's name, menu, group grid and save button and wires their handlers. unbind()
 * undoes both and may run only once.
 */
public class VoiceActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second call throws.
   */
  private VoiceActivity target;

  private View menuView;

  /**
   * Kept as a plain View; unbind casts it back to AdapterView to clear the item listener.
   */
  private View groupView;

  private View saveView;

  public VoiceActivity_ViewBinding(final VoiceActivity target, View source) {
    this.target = target;

    View view;
    target.idTvName = Utils.findRequiredViewAsType(source, R.id.id_tv_name, "field 'idTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_tv_menu, "field 'idTvMenu' and method 'onViewClickedByMenu'");
    target.idTvMenu = Utils.castView(view, R.id.id_tv_menu, "field 'idTvMenu'", TextView.class);
    menuView = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs, so a quick
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedByMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_gv_ac_pir_group, "field 'idGvGroup' and method 'onViewItemClicked'");
    target.idGvGroup = Utils.castView(view, R.id.id_gv_ac_pir_group, "field 'idGvGroup'", GridView.class);
    groupView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the position is passed; the activity treats position 0 as the "all" entry.
        target.onViewItemClicked(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_bt_save, "field 'idBtSave' and method 'onViewClickedBySave'");
    target.idBtSave = Utils.castView(view, R.id.id_bt_save, "field 'idBtSave'", Button.class);
    saveView = view;
    // Debounced like the menu, so a double tap on Save sends the control address once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClickedBySave();
      }
    });
  }

  @Override
  public void unbind() {
    VoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idTvName = null;
    target.idTvMenu = null;
    target.idGvGroup = null;
    target.idBtSave = null;

    // The listeners are removed from the views themselves, because those views can outlive this
    // binding.
    menuView.setOnClickListener(null);
    menuView = null;
    ((AdapterView<?>) groupView).setOnItemClickListener(null);
    groupView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}

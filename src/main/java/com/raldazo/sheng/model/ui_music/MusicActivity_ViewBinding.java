/*
 * Connects MusicActivity's public view fields and click handlers to the inflated layout, and
 * undoes that on unbind. The constructor looks up each view by id in source, casts it to the
 * field's type and stores it in the target. The list gets an item listener that forwards the
 * tapped position to onViewItemClicked, and the five control icons get debouncing click listeners
 * that call the matching onViewClickedBy method. The views that got listeners are also kept in
 * this object's own fields, so unbind can detach them after clearing the activity's fields.
 */
package com.raldazo.sheng.model.ui_music;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raldazo.sheng.app.ui20.zense.R;

public class MusicActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private MusicActivity target;

  private View viewIdLv;

  private View viewIdIvRepeat;

  private View viewIdIvPre;

  private View viewIdIvPlay;

  private View viewIdIvNext;

  private View viewIdIvRandom;

  /**
   * source must already hold every id used here; a missing one makes the lookup throw, with the
   * quoted field and method names in the message.
   */
  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    this.target = target;

    View view;
    target.idEtSearch = Utils.findRequiredViewAsType(source, R.id.id_et_ac_music, "field 'idEtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_lv_ac_music, "field 'idLv' and method 'onViewItemClicked'");
    target.idLv = Utils.castView(view, R.id.id_lv_ac_music, "field 'idLv'", ListView.class);
    viewIdLv = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onViewItemClicked(position);
      }
    });
    target.idTvStartTime = Utils.findRequiredViewAsType(source, R.id.id_tv_ac_music_starttime, "field 'idTvStartTime'", TextView.class);
    target.idTvMusicName = Utils.findRequiredViewAsType(source, R.id.id_tv_ac_music_run_name, "field 'idTvMusicName'", TextView.class);
    target.idTvStopTime = Utils.findRequiredViewAsType(source, R.id.id_tv_ac_music_stoptime, "field 'idTvStopTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_iv_ac_music_repeat, "field 'idIvRepeat' and method 'onViewClickedByRepeat'");
    target.idIvRepeat = Utils.castView(view, R.id.id_iv_ac_music_repeat, "field 'idIvRepeat'", ImageView.class);
    viewIdIvRepeat = view;
    // A debouncing listener filters out rapid repeated clicks, so a double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByRepeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_ac_music_pre, "field 'idIvPre' and method 'onViewClickedByPre'");
    target.idIvPre = Utils.castView(view, R.id.id_iv_ac_music_pre, "field 'idIvPre'", ImageView.class);
    viewIdIvPre = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByPre();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_ac_music_play, "field 'idIvPlay' and method 'onViewClickedByPlay'");
    target.idIvPlay = Utils.castView(view, R.id.id_iv_ac_music_play, "field 'idIvPlay'", ImageView.class);
    viewIdIvPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_ac_music_next, "field 'idIvNext' and method 'onViewClickedByNext'");
    target.idIvNext = Utils.castView(view, R.id.id_iv_ac_music_next, "field 'idIvNext'", ImageView.class);
    viewIdIvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_iv_ac_music_random, "field 'idIvRandom' and method 'onViewClickedByRandom'");
    target.idIvRandom = Utils.castView(view, R.id.id_iv_ac_music_random, "field 'idIvRandom'", ImageView.class);
    viewIdIvRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClickedByRandom();
      }
    });
    // Bound without a listener here; the activity registers itself as the seek bar listener.
    target.idSbBar = Utils.findRequiredViewAsType(source, R.id.id_sb_ac_music, "field 'idSbBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    MusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idEtSearch = null;
    target.idLv = null;
    target.idTvStartTime = null;
    target.idTvMusicName = null;
    target.idTvStopTime = null;
    target.idIvRepeat = null;
    target.idIvPre = null;
    target.idIvPlay = null;
    target.idIvNext = null;
    target.idIvRandom = null;
    target.idSbBar = null;

    ((AdapterView<?>) viewIdLv).setOnItemClickListener(null);
    viewIdLv = null;
    viewIdIvRepeat.setOnClickListener(null);
    viewIdIvRepeat = null;
    viewIdIvPre.setOnClickListener(null);
    viewIdIvPre = null;
    viewIdIvPlay.setOnClickListener(null);
    viewIdIvPlay = null;
    viewIdIvNext.setOnClickListener(null);
    viewIdIvNext = null;
    viewIdIvRandom.setOnClickListener(null);
    viewIdIvRandom = null;
  }
}

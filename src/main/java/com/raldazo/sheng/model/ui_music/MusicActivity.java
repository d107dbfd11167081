/*
 * Drives a music player screen that also turns the playing audio into light colours for one mesh
 * address. The screen binds its views, reads the playlist and the stored play mode, and registers
 * a listener so the shared music service pushes progress, pause and track changes back onto the UI
 * thread. A Visualizer on the service's audio session samples the waveform, and each kept sample
 * is handed to a single-thread executor, where the change in level picks a colour and a command is
 * sent for meshAddress. Play, previous, next and row taps send enterMusicMode when playback is
 * stopped or paused, and rearm light sync one second later. Leaving through the back button or
 * destruction stops capture, releases the Visualizer and detaches the player listener.
 */
package com.raldazo.sheng.model.ui_music;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.common.adapter.list.BaseGroupAdapter;
import lib.common.adapter.list.ItemViewHolder;
import lib.common.util.SharedPrefs;
import lib.common.util.TimeFormatter;
import lib.common.util.music.model.MusicItem;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.MusicService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.EaEventHandler;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;
import com.telink.b.a_2;
import com.telink.log.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own seek bar listener, which seeks the service when a drag ends, and its own text
 * watcher, which scrolls the list to matching titles.
 */
public class MusicActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, TextWatcher {

    public static final String TAG = MusicActivity.class.getSimpleName();

    public EditText idEtSearch;
    public ListView idLv;
    public TextView idTvStartTime;
    public TextView idTvMusicName;
    public TextView idTvStopTime;
    public ImageView idIvRepeat;
    public ImageView idIvPre;
    public ImageView idIvPlay;
    public ImageView idIvNext;
    public ImageView idIvRandom;
    public SeekBar idSbBar;

    /**
     * Progress value at the last time-label update; the label changes only once progress has moved
     * 1000 past it, and track changes and seeks reset it.
     */
    private int lastProgress;
    /**
     * 0 shows repeat all, 1 random and 2 repeat once; here the mode only drives the icons and the
     * stored preference.
     */
    private int musicMode;
    private boolean playing;
    /**
     * The last two waveform levels, each 0..255 after masking; they start at 0 and are written
     * only by tasks on the executor.
     */
    private int curLevel,prevLevel;

    private MusicListAdapter adapter;
    /**
     * One thread, so samples are handled one at a time in the order they arrive, and the level
     * pair is never updated by two tasks at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private int meshAddress;
    private ComTitleBar titleBar;
    /**
     * Time of the last sample that passed the 300 ms throttle; currentTime is scratch for the same
     * check.
     */
    private long lastCaptureTime;
    private long currentTime;
    /**
     * Byte 0 stays 0x04 while bytes 1 to 3 are rewritten as red, green and blue before every send,
     * reusing this one array.
     */
    private byte[] lightParams = {0x04, 0x00, 0x00, 0x00};
    /**
     * Stays false until a play control's one-second timer fires, so no light commands go out right
     * after a track starts or changes.
     */
    private boolean captureEnabled = false;
    private Visualizer visualizer;

    /**
     * Reads the audio session id from the music service, so it may only run once the service is
     * known to exist.
     */
    private void setupVisualizer() {
        int audioSession = AppManager.getInstance().getMusicService().getAudioSessionId();
        visualizer = new Visualizer(audioSession);
        // The Visualizer has to be disabled while its capture size and listener are set, and is
        // switched on again at the end.
        visualizer.setEnabled(false);
        // The smallest capture size the platform allows; the sample read at 0x40 needs a capture
        // longer than 64 bytes.
        int size = Visualizer.getCaptureSizeRange()[0];
        visualizer.setCaptureSize(size);
        // The flags below ask for waveform data only at the maximum capture rate, so only the
        // waveform callback receives data.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {

                if (!captureEnabled){
                    return;
                }

                currentTime = System.currentTimeMillis();
                // With a send at 1000 ms, a capture at 1200 ms is dropped and one at 1300 ms
                // passes, since 300 is not below 300.
                if ((currentTime - lastCaptureTime) < 300) {
                    return;
                }
                lastCaptureTime = currentTime;

                // Only the single sample at index 0x40 drives the colour; it is copied out before
                // the hand-off to the executor.
                final byte data = waveform[0x40];
                io.reactivex.Observable.just(data)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                        .observeOn(io.reactivex.schedulers.Schedulers.from(executor))
                        .subscribe(new io.reactivex.Observer<Byte>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {

                            }

                            @Override
                            public void onNext(Byte value) {
                                Logger.log("d", TAG, a_2.a(waveform, ","));

                                // The service can be gone by the time the task runs; then nothing
                                // is sent.
                                if (AppManager.getInstance().getMusicService() == null) {
                                    return;
                                }

                                // Refreshed on every sample, so paused or stopped playback sends
                                // no light commands.
                                playing = AppManager.getInstance().getMusicService().isPlaying();
                                if (!playing) {
                                    return;
                                }

                                // pick the light colour from the change in wave level
                                byte r = 0, g = 0, b = 0;
                                // The difference is current minus previous level: prev 100 and cur
                                // 120 give 20, so red and lightParams {0x04, 0xFF, 0x00, 0x00}; a
                                // difference of 5 gives green; one of -20 gives blue.
                                if (curLevel - prevLevel > 8) {
                                    r = (byte) 0xFF;
                                } else if (curLevel - prevLevel <= 8 && (curLevel - prevLevel) >= -8) {
                                    g = (byte) 0xFF;
                                } else if ((curLevel - prevLevel) >= -8) {
                                    r = (byte) 0xFF;
                                    g = (byte) 0xFF;
                                    b = (byte) 0xFF;
                                } else {
                                    b = (byte) 0xFF;
                                }
                                lightParams[0x01] = r;
                                lightParams[0x02] = g;
                                lightParams[0x03] = b;

                                ComLightService.getInstance().sendCommand((byte) 0xE2, meshAddress, lightParams, null, 0);

                                // The levels shift after the send, so each command reflects the
                                // two samples before this one; value & 0xFF maps the signed byte
                                // into 0..255, e.g. -56 becomes 200.
                                prevLevel = curLevel;
                                curLevel = value & 0xFF;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {

            }
        }, Visualizer.getMaxCaptureRate(), true, false);
        // Enabled only after the listener is attached, so the first capture already reaches it.
        visualizer.setEnabled(true);
    }

    /**
     * Tears down in an order that stops light sync before releasing what it uses: event callback,
     * capture flag, Visualizer, executor, then the service's listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EaEventHandler.getInstance().unregisterEvents();
        EaEventHandler.getInstance().setCallback(null);
        // Cleared before release so any capture callback still arriving returns at the first
        // check.
        captureEnabled = false;
        // After the back button path the Visualizer is already released; any exception from
        // release here is ignored.
        try {
            if (visualizer != null) {
                visualizer.release();
            }
        } catch (Exception ignored) {

        }
        // Queued tasks may still run, but the executor takes no new ones.
        executor.shutdown();
        MusicService service = AppManager.getInstance().getMusicService();
        if (service != null) {
            // Without this the service would keep calling into the finished screen's views.
            service.setPlayerListener(null);
        }
    }

    /**
     * Each received event is handled on the UI thread: when music is playing it pauses playback
     * and sends exitMusicMode for meshAddress with 1000.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EaEventHandler.getInstance().registerEaEvent();
        EaEventHandler.getInstance().setCallback(new EaEventHandler.EaCallback() {
            @Override
            public void onEaReceived() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppManager.getInstance().getMusicService().isPlaying()) {
                            AppManager.getInstance().getMusicService().pausePlayback();
                            DeviceCommands.exitMusicMode(meshAddress, 1000);
                        }
                    }
                });
            }
        });
    }

    /**
     * The layout is set first because every view field is used further down; the service check
     * comes before anything that calls into the service.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_music);
        setStatusBarBackground(R.color.transparent);
        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        // The back item stops playback, shuts the Visualizer, detaches the listener, sends
        // exitMusicMode and finishes, so leaving this way leaves nothing playing.
        titleBar.setOnTitleItemListener(new ComTitleBar.OnTitleItemListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.id_tv_base_titleleft) {
                    AppManager.getInstance().getMusicService().stopPlayback();
                    try {
                        if (visualizer != null) {
                            visualizer.setEnabled(false);
                            visualizer.release();
                        }
                    } catch (Exception ignored) {

                    }

                    MusicService service = AppManager.getInstance().getMusicService();
                    if (service != null) {
                        service.setPlayerListener(null);
                        service.stopPlayback();
                    }

                    DeviceCommands.exitMusicMode(meshAddress, 1000);
                    finish();
                }
            }
        });

        // With no service the screen closes at once, and no listener, adapter or Visualizer is set
        // up.
        if (AppManager.getInstance().getMusicService() == null) {
            finish();
            return;
        }

        // Falls back to 0xffff when the caller passed no address; the service gets the same
        // address.
        meshAddress = getIntent().getIntExtra("MusicMeshAddress", 0xffff);
        AppManager.getInstance().getMusicService().setAddress(meshAddress);

        // Service callbacks are posted to the UI thread because views may only be changed there.
        AppManager.getInstance().getMusicService().setPlayerListener(new MusicService.PlayerListener() {
            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idSbBar.setProgress(progress);
                        // From lastProgress 0, progress 950 moves only the bar; 1010 also updates
                        // the label and becomes the new lastProgress.
                        if (progress - lastProgress >= 1000) {
                            idTvStartTime.setText(TimeFormatter.format("mm:ss", progress));
                            lastProgress = progress;
                        }
                    }
                });
            }

            @Override
            public void onResumed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Resumed shows ic_music_play and paused shows ic_music_pause;
                        // onTrackChanged uses the same mapping.
                        idIvPlay.setImageResource(R.drawable.ic_music_play);
                    }
                });
            }

            @Override
            public void onPaused() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idIvPlay.setImageResource(R.drawable.ic_music_pause);
                    }
                });
            }

            @Override
            public void onTrackChanged(final MusicItem item) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null track leaves the whole screen as it was.
                        if (item == null) {
                            return;
                        }

                        idTvMusicName.setText(item.getTitle());
                        idSbBar.setProgress(0);
                        idSbBar.setSecondaryProgress(0);
                        // The bar's maximum is the track duration cast to int, so progress and
                        // duration share the same unit.
                        idSbBar.setMax((int) item.getDuration());
                        idTvStartTime.setText("00:00");
                        idTvStopTime.setText(TimeFormatter.format("mm:ss", item.getDuration()));
                        // Reset so the next onProgress of 1000 or more updates the label again.
                        lastProgress = 0;

                        // Preparing counts as playing, so a track still loading already shows the
                        // same icon as onResumed.
                        if (AppManager.getInstance().getMusicService().isPlaying() || AppManager.getInstance().getMusicService().isPreparing()) {
                            idIvPlay.setImageResource(R.drawable.ic_music_play);
                        } else {
                            idIvPlay.setImageResource(R.drawable.ic_music_pause);
                        }

                        // Refreshing the rows moves the highlight to the service's new current
                        // index.
                        adapter.setData(AppManager.getInstance().getPlaylist());
                    }
                });
            }

            @Override
            public void onPlaylistLoaded() {

            }
        });

        // The search box is hidden, though the text watcher is still attached below.
        idEtSearch.setVisibility(View.GONE);
        setRoundBackground(idEtSearch, 0, R.color.white, R.color.white);

        // Created with no items and filled straight after from the shared playlist.
        adapter = new MusicListAdapter(MusicActivity.this, R.layout.adapter_item_ac_music_lv, null);
        idLv.setAdapter(adapter);
        adapter.setData(AppManager.getInstance().getPlaylist());

        // The mode is restored from the "mesh_data" preferences, defaulting to the service's LOOP
        // value; an unknown value keeps the layout's icons.
        musicMode = SharedPrefs.getInt("mesh_data","MusicMode",MusicService.PlayMode.LOOP.value());
        switch (musicMode) {
            case 0:// 顺序播放
                idIvRepeat.setImageResource(R.drawable.ic_music_repeat_all);
                idIvRandom.setImageResource(R.drawable.ic_music_random_no);
                break;
            case 1:
                idIvRepeat.setImageResource(R.drawable.ic_music_repeat_no);
                idIvRandom.setImageResource(R.drawable.ic_music_random);
                break;
            case 2:
                idIvRepeat.setImageResource(R.drawable.ic_music_repeat_once);
                idIvRandom.setImageResource(R.drawable.ic_music_random_no);
                break;
            default:
                break;
        }

        idSbBar.setOnSeekBarChangeListener(this);
        idEtSearch.addTextChangedListener(this);

        // 设置Activity中的音乐控制键，控制系统的音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Runs last, after the service check and listener setup have passed.
        setupVisualizer();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * A drag made while playback is neither playing nor paused snaps the bar back to 0 and does
     * not seek; otherwise it seeks and realigns the label and lastProgress.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == idSbBar) {
            if (!AppManager.getInstance().getMusicService().isPlaying() && !AppManager.getInstance().getMusicService().isPaused()) {
                seekBar.setProgress(0);
            } else {
                int progress = seekBar.getProgress();
                AppManager.getInstance().getMusicService().seekTo(progress);
                idTvStartTime.setText(TimeFormatter.format("mm:ss", progress));
                lastProgress = progress;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Matching is a case-sensitive substring test on each title; every match, in list order,
     * triggers a scroll, and empty text does nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            List<MusicItem> items = AppManager.getInstance().getPlaylist();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getTitle().contains(s)) {
                    idLv.smoothScrollToPosition(i);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Handles a tap on a list row. position is compared with the service's current index, so row
     * order must match getPlaylist().
     */
    public void onViewItemClicked(final int position) {
        // An empty playlist ignores the tap.
        if (AppManager.getInstance().getPlaylist().size() <= 0) {
            return;
        }

        // The lights are switched into music mode before playback starts from a stopped or paused
        // state.
        if (AppManager.getInstance().getMusicService().isStopped() || AppManager.getInstance().getMusicService().isPaused()) {
            DeviceCommands.enterMusicMode(meshAddress);
        }

        // Tapping the current row toggles play and pause; any other row starts that track.
        if (AppManager.getInstance().getMusicService().getCurrentIndex() == position) {
            AppManager.getInstance().getMusicService().togglePlayPause();
        } else {
            AppManager.getInstance().getMusicService().playIndex(position);
        }

        // Pending posts are cancelled first, so repeated taps restart the one-second wait instead
        // of stacking timers.
        handler.removeCallbacksAndMessages(null);
        captureEnabled = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureEnabled = true;
            }
        }, 1000);
    }

    /**
     * Cycles repeat all to repeat once and back; from random it goes to repeat all, and the random
     * icon is always cleared.
     */
    public void onViewClickedByRepeat() {
        idIvRandom.setImageResource(R.drawable.ic_music_random_no);

        switch (musicMode) {
            case 0: // repeat all -> repeat once
                musicMode = 2;
                idIvRepeat.setImageResource(R.drawable.ic_music_repeat_once);
                break;
            case 1: // random -> repeat all
            case 2: // repeat once -> repeat all
                musicMode = 0;
                idIvRepeat.setImageResource(R.drawable.ic_music_repeat_all);
                break;
            default:
                break;
        }

        // Stored under the same key initData reads, so the mode survives leaving the screen.
        SharedPrefs.putInt("mesh_data","MusicMode",musicMode);

    }

    /**
     * Same guards and one-second light-sync wait as a row tap, then steps back one track.
     */
    public void onViewClickedByPre() {
        if (AppManager.getInstance().getPlaylist().size() <= 0) {
            return;
        }

        if (AppManager.getInstance().getMusicService().isStopped() || AppManager.getInstance().getMusicService().isPaused()) {
            DeviceCommands.enterMusicMode(meshAddress);
        }

        handler.removeCallbacksAndMessages(null);
        captureEnabled = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureEnabled = true;
            }
        }, 1000);

        AppManager.getInstance().getMusicService().playPrevious();
    }

    /**
     * Same guards as a row tap, then toggles play and pause of the current track and restarts the
     * light-sync wait.
     */
    public void onViewClickedByPlay() {
        if (AppManager.getInstance().getPlaylist().size() <= 0) {
            return;
        }

        if (AppManager.getInstance().getMusicService().isStopped() || AppManager.getInstance().getMusicService().isPaused()) {
            DeviceCommands.enterMusicMode(meshAddress);
        }

        AppManager.getInstance().getMusicService().togglePlayPause();

        handler.removeCallbacksAndMessages(null);
        captureEnabled = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureEnabled = true;
            }
        }, 1000);
    }

    /**
     * Same guards and one-second light-sync wait as a row tap, then advances one track.
     */
    public void onViewClickedByNext() {
        if (AppManager.getInstance().getPlaylist().size() <= 0) {
            return;
        }
        if (AppManager.getInstance().getMusicService().isStopped() || AppManager.getInstance().getMusicService().isPaused()) {
            DeviceCommands.enterMusicMode(meshAddress);
        }

        handler.removeCallbacksAndMessages(null);
        captureEnabled = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                captureEnabled = true;
            }
        }, 1000);

        AppManager.getInstance().getMusicService().playNext();
    }

    /**
     * Selects random play from any mode and shows repeat as off.
     */
    public void onViewClickedByRandom() {
        musicMode = 1;
        idIvRepeat.setImageResource(R.drawable.ic_music_repeat_no);
        idIvRandom.setImageResource(R.drawable.ic_music_random);

        SharedPrefs.putInt("mesh_data","MusicMode",musicMode);
    }

    /**
     * Lists the shared playlist and highlights the row whose position equals the service's current
     * index.
     */
    class MusicListAdapter extends BaseGroupAdapter<MusicItem> {

        public MusicListAdapter(Context context, int layoutId, List<MusicItem> items) {
            super(context, layoutId, items);
        }

        /**
         * Both branches set size, colours and icon visibility because rows are reused, and a
         * reused row would otherwise keep a highlight.
         */
        @Override
        protected void convert(ItemViewHolder holder, MusicItem model, int position) {
            TextView idTvAdapterMusic1 = (TextView) holder.getView(R.id.id_tv_adapter_music_1);
            TextView idTvAdapterMusic2 = (TextView) holder.getView(R.id.id_tv_adapter_music_2);
            if (AppManager.getInstance().getMusicService().getCurrentIndex() == position) {
                idTvAdapterMusic1.setTextSize(18);
                idTvAdapterMusic1.setTextColor(getResources().getColor(R.color.ac_all_item_text_press_color));
                idTvAdapterMusic2.setTextColor(getResources().getColor(R.color.ac_all_item_text_press_color));
                holder.getView(R.id.id_iv_adapter_music).setVisibility(View.VISIBLE);
                holder.setText(R.id.id_tv_adapter_music_1, model.getTitle());
                holder.setText(R.id.id_tv_adapter_music_2, model.getArtist());
            } else {
                idTvAdapterMusic1.setTextSize(16);
                idTvAdapterMusic1.setTextColor(getResources().getColor(R.color.ac_all_item_text_normal_color));
                idTvAdapterMusic2.setTextColor(getResources().getColor(R.color.ac_all_item_text_normal_color));
                holder.getView(R.id.id_iv_adapter_music).setVisibility(View.GONE);
                holder.setText(R.id.id_tv_adapter_music_1, model.getTitle());
                holder.setText(R.id.id_tv_adapter_music_2, model.getArtist());
            }
        }
    }
}

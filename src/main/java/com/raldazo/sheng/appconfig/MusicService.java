package com.raldazo.sheng.appconfig;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import lib.common.util.SharedPrefs;
import lib.common.util.music.PlaylistStorage;
import lib.common.util.music.model.MusicItem;

import com.raldazo.sheng.appconfig.command.DeviceCommands;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * Bound media player service that plays tracks from AppManager's shared playlist. playState moves
 * through stopped, preparing, playing and paused. playTrack resets and prepares asynchronously,
 * preparedListener starts playback, and pausePlayback and stopPlayback move back. Starting
 * playback takes audio focus, registers the noisy-output receiver and begins 100 ms progress
 * ticks; pausing undoes all three. Track moves wrap around the list by the play mode read from
 * SharedPrefs, and play and pause toggles also send commands to the device at address.
 */
public class MusicService extends Service implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Matches only AudioManager.ACTION_AUDIO_BECOMING_NOISY; registered while playing and
     * unregistered on pause.
     */
    private final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    private final NoisyReceiver noisyReceiver = new NoisyReceiver();
    private LocalBinder binder = new LocalBinder();
    /**
     * Created in the constructor and set to null by releasePlayer, after which any playback call
     * would hit a null player.
     */
    private MediaPlayer player;
    private AudioManager audioManager;
    private PlayerListener playerListener;
    /**
     * -1 until a track is chosen; playIndex is the only place that changes it besides shuffle
     * mode.
     */
    private int currentIndex;
    /**
     * Constructed with the service, so it posts to the thread that created it; progressRunnable
     * runs there.
     */
    private Handler handler;
    private List<MusicItem> playlist;

    // 0 stopped, 1 preparing, 2 playing, 3 paused
    private int playState;

    /**
     * Reports the position only while playing but reposts itself every 100 ms regardless;
     * pausePlayback's removeCallbacks is what stops the loop.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (playerListener != null) {
                    playerListener.onProgress(player.getCurrentPosition());
                }
            }
            handler.postDelayed(this, 100);
        }
    };

    private int address;

    public MusicService() {
        handler = new Handler();
        // The same list object as AppManager's playlist, so changes made there are seen here
        // without copying.
        playlist = AppManager.getInstance().getPlaylist();
        currentIndex = -1;
        player = new MediaPlayer();
        playState = 0;
    }

    public boolean isStopped() {
        return playState == 0;
    }

    /**
     * Returns this MusicService instance
     */
    public class LocalBinder extends Binder {

        public MusicService getService() {
            // Return this instance so clients can call public methods
            return MusicService.this;
        }
    }

    /**
     * Adds nothing; returns what the superclass returns.
     */
    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    /**
     * Turns the system's noisy-output broadcast into ACTION_MEDIA_PLAY_PAUSE, which reaches
     * togglePlayPause through onStartCommand; it is registered only while playing, so the toggle
     * pauses.
     */
    class NoisyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendAction(context, ACTION_MEDIA_PLAY_PAUSE);
        }
    }

    /**
     * Starts playback only if the state is still preparing. A stopPlayback during preparation sets
     * the state to stopped, so a late prepare callback does nothing.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (isPreparing()) {
                startPlayback();
            }
        }
    };

    /**
     * Does nothing unless paused, and reports onResumed only if the player really started.
     */
    private void resumePlayback() {
        if (!isPaused()) {
            return;
        }
        if (startPlayback()) {
            if (playerListener != null) {
                playerListener.onResumed();
            }
        }
    }

    /**
     * Focus, the receiver and progress ticks are set up only if start() left the player running;
     * the boolean tells the caller which happened.
     */
    private boolean startPlayback() {
        player.start();
        if (player.isPlaying()) {
            playState = 2;
            handler.post(progressRunnable);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            // start listening for audio outputs to switch - e.g. headset was unplugged
            registerReceiver(noisyReceiver, noisyFilter);
        }
        return player.isPlaying();
    }

    public boolean isPlaying() {
        return playState == 2;
    }

    public boolean isPreparing() {
        return playState == 1;
    }

    /**
     * Picks the next track by play mode: shuffle draws a random index in [0, size), single replays
     * currentIndex, and loop goes to currentIndex + 1. playIndex wraps it, so with 5 items index 4
     * moves to 0.
     */
    public void playNext() {
        if (playlist.isEmpty()) {
            return;
        }

        // Unknown stored values fall back to LOOP through PlayMode.valueOf(int).
        PlayMode playMode = PlayMode.valueOf(SharedPrefs.getInt("mesh_data", "MusicMode", PlayMode.LOOP.value()));
        switch (playMode) {
            case SHUFFLE:
                currentIndex = new Random().nextInt(playlist.size());
                playIndex(currentIndex);
                break;
            case SINGLE:
                playIndex(currentIndex);
                break;
            default:
                playIndex(currentIndex + 1);
                break;
        }
    }

    /**
     * Only from the playing state. It undoes everything startPlayback set up, in reverse, so the
     * receiver is never unregistered without having been registered.
     */
    public void pausePlayback() {
        if (!isPlaying()) {
            return;
        }
        player.pause();
        playState = 3;
        handler.removeCallbacks(progressRunnable);
        audioManager.abandonAudioFocus(this);
        unregisterReceiver(noisyReceiver);
        if (playerListener != null) {
            playerListener.onPaused();
        }
    }

    /**
     * Preparing cancels the load with no device command. Playing pauses, and paused resumes, each
     * with a matching device command. Stopped starts getCurrentIndex(); from the initial -1 that
     * wraps to the last track.
     */
    public void togglePlayPause() {
        if (isPreparing()) {
            stopPlayback();
        } else if (isPlaying()) {
            pausePlayback();
            DeviceCommands.pause(address, 1000);
        } else if (isPaused()) {
            resumePlayback();
            DeviceCommands.play(address, 1000);
        } else {
            DeviceCommands.play(address, 1000);
            playIndex(getCurrentIndex());
        }
    }

    /**
     * Gaining focus resumes only a paused track; every kind of loss, including transient ones,
     * pauses.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                resumePlayback();
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus: pause playback
                pausePlayback();
                break;
        }
    }

    /**
     * Stored in SharedPrefs as its int value; valueOf(int) maps 1 to SHUFFLE, 2 to SINGLE and
     * every other number to LOOP.
     */
    public enum PlayMode {
        LOOP(0),
        SHUFFLE(1),
        SINGLE(2);

        private int value;

        PlayMode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static PlayMode valueOf(int value) {
            switch (value) {
                case 1:
                    return SHUFFLE;
                case 2:
                    return SINGLE;
                default:
                    return LOOP;
            }
        }
    }

    public static final String ACTION_MEDIA_PLAY_PAUSE = "com.raldazo.sheng.appconfig.ACTION_MEDIA_PLAY_PAUSE";
    public static final String ACTION_MEDIA_PREVIOUS = "com.raldazo.sheng.appconfig.ACTION_MEDIA_PREVIOUS";
    public static final String ACTION_MEDIA_NEXT = "com.raldazo.sheng.appconfig.ACTION_MEDIA_NEXT";

    /**
     * Mirror of playNext; in loop mode currentIndex - 1 wraps, so index 0 moves to the last item.
     */
    public void playPrevious() {
        if (playlist.isEmpty()) {
            return;
        }
        PlayMode playMode = PlayMode.valueOf(SharedPrefs.getInt("mesh_data", "MusicMode", PlayMode.LOOP.value()));
        switch (playMode) {
            case SHUFFLE:
                currentIndex = new Random().nextInt(playlist.size());
                playIndex(currentIndex);
                break;
            case SINGLE:
                playIndex(currentIndex);
                break;
            default:
                playIndex(currentIndex - 1);
                break;
        }
    }

    /**
     * After release the player is null and the service stops itself; the service cannot play again
     * after this.
     */
    public void releasePlayer() {
        stopPlayback();
        player.reset();
        player.release();
        player = null;
        stopSelf();
    }

    /**
     * From playing it goes through pausePlayback first, so focus, receiver and ticks are released.
     * From preparing it only resets the player and marks it stopped.
     */
    public void stopPlayback() {
        if (isStopped()) {
            return;
        }
        pausePlayback();
        player.reset();
        playState = 0;
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Fills AppManager's playlist with the phone's music off the main thread, then notifies the
     * listener on the main thread.
     */
    public void loadPlaylist() {
        // Runs PlaylistStorage.save with the shared playlist on a background thread, then calls
        // onPlaylistLoaded on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                PlaylistStorage.save(MusicService.this, AppManager.getInstance().getPlaylist());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (playerListener != null) {
                    playerListener.onPlaylistLoaded();
                }
            }
        }.execute();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The completion listener is set here, once, so every finished track moves on through
        // playNext and its play mode.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action, or with one not listed, are ignored.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_MEDIA_PLAY_PAUSE:
                    togglePlayPause();
                    break;
                case ACTION_MEDIA_NEXT:
                    playNext();
                    break;
                case ACTION_MEDIA_PREVIOUS:
                    playPrevious();
                    break;
                default:
                    break;
            }
        }
        // START_NOT_STICKY: the system does not recreate the service for these commands if it is
        // killed.
        return START_NOT_STICKY;
    }

    public interface PlayerListener {
        void onTrackChanged(MusicItem item);

        void onPaused();

        void onResumed();

        void onProgress(int position);

        void onPlaylistLoaded();
    }

    /**
     * A single listener; a new one replaces the old, and null stops all callbacks.
     */
    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public boolean isPaused() {
        return playState == 3;
    }

    /**
     * Ignored while stopped or preparing. The listener receives the requested position at once
     * rather than the player's reported one.
     */
    public void seekTo(int position) {
        if (isPlaying() || isPaused()) {
            player.seekTo(position);
            if (playerListener != null) {
                playerListener.onProgress(position);
            }
        }
    }

    /**
     * Delivers the action through startService to onStartCommand.
     */
    public static void sendAction(Context context, final String action) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public void setAddress(int address) {
        this.address = address;
    }

    /**
     * Out-of-range indexes wrap instead of failing: any negative value goes to the last item and
     * any value at or past size goes to 0, so with 3 items -1 plays 2 and 3 plays 0.
     */
    public void playIndex(int index) {
        if (playlist.isEmpty()) {
            return;
        }
        if (index < 0) {
            index = playlist.size() - 1;
        } else if (index >= playlist.size()) {
            index = 0;
        }

        this.currentIndex = index;
        MusicItem song = playlist.get(currentIndex);
        playTrack(song);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Current playback is stopped and the player reset first. If setDataSource throws IOException,
     * playState stays stopped and no track change is reported.
     */
    public void playTrack(MusicItem item) {
        // Stopping first releases focus, the receiver and the progress ticks of the previous track
        // before the player is reset.
        stopPlayback();
        try {
            player.reset();
            player.setDataSource(item.getPath());
            player.prepareAsync();
            // The state is set only after setDataSource and prepareAsync succeed; on IOException
            // it stays stopped and onTrackChanged is not called.
            playState = 1;
            player.setOnPreparedListener(preparedListener);
            if (playerListener != null) {
                playerListener.onTrackChanged(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

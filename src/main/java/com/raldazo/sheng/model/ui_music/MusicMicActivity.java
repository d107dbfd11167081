/*
 * Turns live microphone loudness into light commands for one mesh address. initData sends
 * enterMusicMode, builds the UI handler and starts a MediaRecorder that writes to a scratch file.
 * AmplitudeReader then polls the recorder every 400 ms and converts each reading to decibels
 * through VolumeFilter. It posts that value to MicUiHandler for the wave view and text, and sends
 * an 0xe2 command once sendEnabled is set. Back navigation or an EA event clears the shared flags,
 * sends exitMusicMode and closes the screen; onDestroy then stops the thread, releases the
 * recorder and deletes the file.
 */
package com.raldazo.sheng.model.ui_music;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalvora.widget.s_comtitlebar.ComTitleBar;
import com.dalvora.widget.s_siriview.SiriView;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.ComLightService;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.appconfig.connection.EaEventHandler;
import com.raldazo.sheng.appconfig.uibase.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class MusicMicActivity extends BaseActivity {

    /**
     * Message code that MicUiHandler acts on; any other code is ignored.
     */
    private static final int US_UPDATE_UI = 1001;
    public TextView idTv;
    public SiriView idSv;
    private ComTitleBar titleBar;

    /**
     * Target of every command, read from the MusicMeshAddress extra, or 65535 when that extra is
     * absent.
     */
    private int meshAddress;
    private MediaRecorder recorder;
    private AmplitudeReader amplitudeReader;
    /**
     * Loop condition for AmplitudeReader; it is volatile because the UI thread clears it while the
     * reader thread polls it.
     */
    private volatile boolean recording;
    /**
     * Volumes of the last two readings, written only by the reader thread; their difference picks
     * which colour byte is set.
     */
    private float currentVolume;
    private float previousVolume;
    /**
     * Gate for sending, set by the delayed post in initData and cleared on both exit paths.
     */
    private volatile boolean sendEnabled = false;
    /**
     * One buffer reused for every command: byte 0 stays 0x04, and bytes 1 to 3 are overwritten on
     * each reading with 0 or -1 (0xFF).
     */
    private byte[] commandData = {0x04, 0x00, 0x00, 0x00};
    private MicUiHandler uiHandler;

    public MusicMicActivity() {
        // Created here but started only after the recorder starts; a Thread can be started once,
        // so startRecording must run at most once per instance.
        this.amplitudeReader = new AmplitudeReader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EaEventHandler.getInstance().unregisterEvents();
        EaEventHandler.getInstance().setCallback(null);

        // Clearing the flag lets the reader leave its loop, and the interrupt cuts short its 400
        // ms sleep. join then waits, so the recorder is not released while the thread still calls
        // getMaxAmplitude.
        recording = false;
        if (amplitudeReader != null) {
            amplitudeReader.interrupt();
            try {
                amplitudeReader.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (recorder != null) {
            // A thread still in state NEW means startRecording failed before recorder.start(), so
            // stop() is skipped for a recorder that never started.
            if (amplitudeReader != null && amplitudeReader.getState() != Thread.State.NEW) {
                recorder.stop();
            }
            recorder.release();
        }
        // Same path startRecording writes to; the recording serves only for amplitude sampling and
        // is removed on exit.
        File micFile = new File(getExternalFilesDir("mic"), "MIC.3gp");
        if (micFile.exists()) {
            micFile.delete();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EaEventHandler.getInstance().registerEaEvent();
        EaEventHandler.getInstance().setCallback(new EaEventHandler.EaCallback() {
            @Override
            public void onEaReceived() {
                // Checked here and again on the UI thread, because the activity may begin
                // finishing between the event and the posted run.
                if (MusicMicActivity.this.isFinishing()) {
                    return;
                }
                MusicMicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MusicMicActivity.this.isFinishing()) {
                            return;
                        }
                        // Sampling and sending stop before exitMusicMode, so no further 0xe2
                        // command follows the stop. Result 10010 tells the caller the session
                        // ended through this event.
                        MusicMicActivity.this.recording = false;
                        MusicMicActivity.this.sendEnabled = false;
                        DeviceCommands.exitMusicMode(meshAddress, 1000);
                        MusicMicActivity.this.setResult(10010);
                        MusicMicActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        setContentView(R.layout.activity_music_mic);
        setStatusBarBackground(R.color.transparent);

        showTitleBar();
        titleBar = getTitleBar();
        titleBar.setTitleLeftResource(R.drawable.ic_back_white);
        // Back leaves the result unset, unlike the EA path, which returns 10010.
        titleBar.setOnTitleItemListener(v -> {
            if (v.getId() == R.id.id_tv_base_titleleft) {
                recording = false;
                sendEnabled = false;
                DeviceCommands.exitMusicMode(meshAddress, 1000);
                finish();
            }
        });

        meshAddress = getIntent().getIntExtra("MusicMeshAddress", 65535);
        DeviceCommands.enterMusicMode(meshAddress);
        // Commands are held back for 1000 ms after enterMusicMode. The reader still runs and
        // updates the display meanwhile.
        handler.postDelayed(() -> sendEnabled = true, 1000);

        // Must exist before startRecording, because the reader thread sends to it from its first
        // reading.
        uiHandler = new MicUiHandler(this);

        startRecording();
    }

    private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            File micFile = new File(getExternalFilesDir("mic"), "MIC.3gp");

            // Missing folders and the file are created so that setOutputFile and prepare have a
            // place to write.
            if (!micFile.getParentFile().exists()) {
                micFile.getParentFile().mkdirs();
            }
            if (!micFile.exists()) {
                micFile.createNewFile();
            }
            recorder.setOutputFile(micFile.getPath());
            recorder.prepare();
            recorder.start();
            this.recording = true;
            amplitudeReader.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ========================================================= PRIVATE CLASS AREA

    class AmplitudeReader extends Thread {
        float amplitude;

        /**
         * Loops while recording is true, sleeping 400 ms per pass; an interrupt only ends the
         * sleep, and the flag decides when to stop.
         */
        @Override
        public void run() {
            while (recording) {
                amplitude = recorder.getMaxAmplitude();
                // getMaxAmplitude returns 0 when nothing was captured since the last call, and
                // skipping 0 keeps log10 finite. Example: 1000 gives 20*log10(1000) = 60 dB.
                if (amplitude > 0 && amplitude < 1000000) {
                    VolumeFilter.addSample((float) Math.log10(amplitude) * 20);
                    Message message = Message.obtain();
                    message.what = US_UPDATE_UI;
                    message.obj = (int) VolumeFilter.latestVolume;
                    uiHandler.sendMessage(message);

                    int changeRed = 0, changeGreen = 0, changeBlue = 0;
                    // The delta compares the two readings before this one, since currentVolume is
                    // updated only after sending. Worked cases: 50 after 47 (+3) sets red to -1,
                    // +0.5 sets green, and -3 sets blue; +1.5 or -1.5 fall between the bands and
                    // set all three.
                    if (currentVolume - previousVolume > 2) {
                        changeRed = -1;
                        changeGreen = 0;
                        changeBlue = 0;
                    } else if (currentVolume - previousVolume <= 1 && currentVolume - previousVolume >= -1) {
                        changeRed = 0;
                        changeGreen = -1;
                        changeBlue = 0;
                    } else if (currentVolume - previousVolume < -2) {
                        changeRed = 0;
                        changeGreen = 0;
                        changeBlue = -1;
                    } else {
                        changeRed = -1;
                        changeGreen = -1;
                        changeBlue = -1;
                    }
                    commandData[1] = (byte) changeRed;
                    commandData[2] = (byte) changeGreen;
                    commandData[3] = (byte) changeBlue;
                    if (sendEnabled) {
                        ComLightService.getInstance().sendCommand((byte) 0xe2, meshAddress, commandData, null, 0);
                    }

                    // The history shifts after sending, so the next pass compares this reading
                    // with the one before it.
                    previousVolume = currentVolume;
                    // current volume update
                    currentVolume = VolumeFilter.latestVolume;
                }
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bound to the Looper of the thread that builds it in initData; the weak reference lets the
     * activity be collected while messages still wait.
     */
    class MicUiHandler extends Handler {
        public WeakReference<MusicMicActivity> activityRef;

        public MicUiHandler(MusicMicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MusicMicActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == US_UPDATE_UI) {
                // obj carries the decibel value, which the reader truncated to int.
                int volume = (Integer) msg.obj;
                activity.idSv.setVolume(volume);
                activity.idTv.setText(volume + "db");
            }
        }
    }

}

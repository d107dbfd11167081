/*
 * Exercises the music screens opened from light 1's settings: the library list, playback through
 * the app's music service, the repeat and shuffle buttons, and the microphone screen. Each test
 * makes its own Phone. logInWithSongs puts two five-second songs into the media store and sets the
 * media player's reported length before logging in. openMusic and chooseSource tap Music on the
 * settings screen, press a button of the last AlertDialog shown and take the screen started next.
 * Turning light 1 off through DeviceCommands checks that the app stops playback or closes the
 * microphone screen.
 */
package com.raldazo.sheng.model.ui_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raldazo.sheng.Phone;
import com.raldazo.sheng.app.ui20.zense.R;
import com.raldazo.sheng.appconfig.AppManager;
import com.raldazo.sheng.appconfig.command.DeviceCommands;
import com.raldazo.sheng.model.ui_main.ac.LightSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * PhoneVisualizer replaces Visualizer's static queries for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicTest.PhoneVisualizer.class)
public class MusicTest {

    /** The phone's audio visualizer reports the capture sizes and rate a real one does. */
    @Implements(Visualizer.class)
    public static class PhoneVisualizer extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Capture sizes run from 128 to 1024, and the maximum rate is 20000 in Visualizer's
            // milliHertz units.
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    @Test
    public void aSongFromTheLibraryPlaysUntilTheLightIsSwitchedOff() throws Exception {
        Phone phone = logInWithSongs();
        Activity music = openMusic(phone);
        ListView list = music.findViewById(R.id.id_lv_ac_music);
        assertEquals(2, list.getAdapter().getCount());

        // The row view built for position 0 is passed with the click so the list's listener gets a
        // real view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        phone.run(500);
        assertEquals("Alpha", text(music, R.id.id_tv_ac_music_run_name));
        assertTrue(AppManager.getInstance().getMusicService().isPlaying());

        // switched off elsewhere, the light in music mode tells the app to stop
        DeviceCommands.turnOff(1);
        phone.run(500);
        // Once the device reports the light off, the service is paused and the play button shows
        // ic_music_pause.
        assertTrue(AppManager.getInstance().getMusicService().isPaused());
        assertEquals(R.drawable.ic_music_pause, icon(music, R.id.id_iv_ac_music_play));
    }

    @Test
    public void repeatAndShuffleChooseTheNextSong() throws Exception {
        Phone phone = logInWithSongs();
        Activity music = openMusic(phone);
        ListView list = music.findViewById(R.id.id_lv_ac_music);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        phone.run(500);
        assertEquals("Beta", text(music, R.id.id_tv_ac_music_run_name));

        // repeat all: next wraps to the first song, previous back to the last
        tap(phone, music, R.id.id_iv_ac_music_next);
        assertEquals("Alpha", text(music, R.id.id_tv_ac_music_run_name));
        tap(phone, music, R.id.id_iv_ac_music_pre);
        assertEquals("Beta", text(music, R.id.id_tv_ac_music_run_name));

        // The first repeat tap moves from repeat all to repeat once, so next stays on Beta.
        tap(phone, music, R.id.id_iv_ac_music_repeat);
        assertEquals(R.drawable.ic_music_repeat_once, icon(music, R.id.id_iv_ac_music_repeat));
        tap(phone, music, R.id.id_iv_ac_music_next);
        assertEquals("Beta", text(music, R.id.id_tv_ac_music_run_name));

        // Turning shuffle on sets repeat to off, and tapping repeat then turns shuffle off and
        // goes to repeat all, so turning either on turns the other off.
        tap(phone, music, R.id.id_iv_ac_music_random);
        assertEquals(R.drawable.ic_music_random, icon(music, R.id.id_iv_ac_music_random));
        assertEquals(R.drawable.ic_music_repeat_no, icon(music, R.id.id_iv_ac_music_repeat));
        tap(phone, music, R.id.id_iv_ac_music_repeat);
        assertEquals(R.drawable.ic_music_random_no, icon(music, R.id.id_iv_ac_music_random));
        assertEquals(R.drawable.ic_music_repeat_all, icon(music, R.id.id_iv_ac_music_repeat));

        // the mode is kept for the next visit
        tap(phone, music, R.id.id_iv_ac_music_repeat);
        // The fourth repeat tap moves all to once again; a newly opened screen shows once, so the
        // mode outlives the first screen.
        Activity again = openMusic(phone);
        assertEquals(R.drawable.ic_music_repeat_once, icon(again, R.id.id_iv_ac_music_repeat));
    }

    @Test
    public void theMicrophoneStopsWhenTheLightIsSwitchedOff() throws Exception {
        Phone phone = new Phone();
        phone.logIn("Home", "1234");
        Activity setting = showLight(phone);
        chooseSource(phone, setting, DialogInterface.BUTTON_NEGATIVE);
        // The start request is read before next takes the microphone screen, because it is needed
        // later to hand the result back to the settings screen.
        Intent request = shadowOf(phone.app).peekNextStartedActivity();
        Activity mic = phone.next();
        phone.run(1500);

        DeviceCommands.turnOff(1);
        phone.run(500);
        assertTrue(mic.isFinishing());
        assertEquals(10010, shadowOf(mic).getResultCode());
        // The finished microphone screen's code and intent are handed to the settings screen with
        // receiveResult, after which it shows the scheduled-arrival text in a dialog.
        shadowOf(setting).receiveResult(request, shadowOf(mic).getResultCode(), shadowOf(mic).getResultIntent());
        phone.run(100);
        assertEquals(phone.app.getString(R.string.ac_music_scheduled_arrival),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_base_dialog_item_1_2)).getText().toString());
    }

    private static Phone logInWithSongs() throws Exception {
        Phone phone = new Phone();
        // as in a new process, the app binds the music service again at login
        AppManager.getInstance().setMusicService(null);
        for (String title : new String[]{"Alpha", "Beta"}) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.TITLE, title);
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            song.put(MediaStore.Audio.Media.DURATION, 5000);
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            phone.app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        // Every media source reports a 5000 ms length and a 100 ms preparation delay, matching the
        // DURATION stored above.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 100));
        phone.logIn("Home", "1234");
        return phone;
    }

    /** The music library, from light 1's settings. */
    private static Activity openMusic(Phone phone) throws Exception {
        chooseSource(phone, showLight(phone), DialogInterface.BUTTON_POSITIVE);
        return phone.next();
    }

    /** "Music" on a light's settings, then the library (positive) or the microphone (negative). */
    private static void chooseSource(Phone phone, Activity setting, int source) throws Exception {
        setting.findViewById(R.id.id_tv_base_titleright_2).performClick();
        phone.run(100);
        AlertDialog choice = null;
        // The last AlertDialog shown wins; if none was shown, choice stays null and the click
        // throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            choice = dialog instanceof AlertDialog ? (AlertDialog) dialog : choice;
        }
        choice.getButton(source).performClick();
        phone.run(100);
    }

    private static Activity showLight(Phone phone) throws Exception {
        // Light 1 in the default room, at list index 0.
        return phone.show(new Intent(phone.app, LightSettingActivity.class)
                .putExtra("isInDefaultRoom", true).putExtra("LightMeshAddress", 1).putExtra("index", 0));
    }

    private static void tap(Phone phone, Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        phone.run(300);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // The drawable's resource id comes from its shadow, so icons are compared by the resource
        // they were made from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

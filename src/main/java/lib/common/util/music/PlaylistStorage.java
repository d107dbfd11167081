package lib.common.util.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import lib.common.util.music.model.MusicItem;

import java.util.List;

public class PlaylistStorage {

    /**
     * Fills the playlist with the music files on the phone, in title order, replacing what it
     * held. Runs a MediaStore query, so callers keep it off the main thread.
     */
    public static void save(Context context, List<MusicItem> playlist) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE);
        playlist.clear();
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            playlist.add(new MusicItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
        }
        cursor.close();
    }
}

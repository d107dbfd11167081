/*
 * Holds one song's fields, filled from a media query in PlaylistStorage; all four are set once in
 * the constructor and only read back by the getters.
 */
package lib.common.util.music.model;

/**
 * One song of the phone's music library.
 */
public class MusicItem {

    private final String title;
    private final String artist;
    private final long duration;
    private final String path;

    public MusicItem(String title, String artist, long duration, String path) {
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * The file location read from the media library's data column.
     */
    public String getPath() {
        return path;
    }
}

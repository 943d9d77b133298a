/*
 * Queries the MediaStore's external audio table for id, path, name, modified time, duration, album
 * and artist, as a CursorLoader that delivers the resulting cursor through the loader framework.
 */
package unnamed;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * The device's music and other audio files, newest first.
 */
public class AudioCursorLoader extends CursorLoader {

    private static final String[] projection = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATE_MODIFIED,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST
    };

    public AudioCursorLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        // DESC puts the most recently modified files first; without it the list would run oldest
        // first.
        setSortOrder(MediaStore.Audio.Media.DATE_MODIFIED + " DESC");
    }
}

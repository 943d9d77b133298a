package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clips the media selection has loaded but not yet added, by their Uri: the import panel
 * (VideoImportPresenter) takes its clip from here instead of loading the file again, and reports
 * back whether the section it cut was applied or cancelled.
 */
public class TempClipCache {

    /** Told when the import panel applies or cancels a cached clip. */
    public interface Listener {
        void onClipApplied(MediaClip clip);

        void onClipCanceled(MediaClip clip);
    }

    private static TempClipCache instance;

    private final Map<Uri, MediaClip> clips = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public static synchronized TempClipCache getInstance() {
        if (instance == null) {
            instance = new TempClipCache();
        }
        return instance;
    }

    public synchronized void put(Uri uri, MediaClip clip) {
        if (uri != null && clip != null) {
            clips.put(uri, clip);
        }
    }

    /** The loaded clip of the Uri, or null when none is cached. */
    public synchronized MediaClip getClip(Uri uri) {
        return uri == null ? null : clips.get(uri);
    }

    public synchronized void remove(Uri uri) {
        clips.remove(uri);
    }

    public synchronized void clear() {
        clips.clear();
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void onClipApplied(MediaClip clip) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onClipApplied(clip);
        }
    }

    public void onClipCanceled(MediaClip clip) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onClipCanceled(clip);
        }
    }
}

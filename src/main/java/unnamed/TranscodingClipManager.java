package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of picked clips that must be pre-transcoded before editing (too large for the
 * device), worked through one at a time by MultipleTranscodingPresenter.
 */
public class TranscodingClipManager {
    private static final String KEY_STATE = "TranscodingClipManager.items";
    private static final TranscodingClipManager INSTANCE = new TranscodingClipManager();

    private final List<TranscodingItem> items = new ArrayList<>();

    private TranscodingClipManager() {
    }

    public static TranscodingClipManager getInstance() {
        return INSTANCE;
    }

    /** Queues clip (nothing happens for a clip already queued). */
    public synchronized void add(VideoItem clip) {
        if (clip == null) {
            return;
        }
        for (TranscodingItem item : items) {
            if (item.clipInfo == clip) {
                return;
            }
        }
        items.add(new TranscodingItem(clip));
    }

    public synchronized List<TranscodingItem> getItems(Context context) {
        return new ArrayList<>(items);
    }

    /** The first item still waiting, or null when all are done or failed. */
    public synchronized TranscodingItem getNextItem(Context context) {
        for (TranscodingItem item : items) {
            if (item.isPending()) {
                return item;
            }
        }
        return null;
    }

    /** The clips to edit: the transcoded ones where transcoding succeeded, else the originals. */
    public synchronized List<VideoItem> getResultClips() {
        List<VideoItem> result = new ArrayList<>();
        for (TranscodingItem item : items) {
            result.add(item.clip);
        }
        return result;
    }

    public synchronized void clear() {
        items.clear();
    }

    /** Keeps the queued (original) clips across the dialog being recreated. */
    public synchronized void saveState(Context context, Bundle bundle) {
        List<VideoItem> originals = new ArrayList<>();
        for (TranscodingItem item : items) {
            if (item.isPending()) {
                originals.add(item.clipInfo);
            }
        }
        bundle.putString(KEY_STATE, new Gson().toJson(originals));
    }

    /** Brings back the clips still waiting (when the queue was lost with the process). */
    public synchronized void restoreState(Context context, Bundle bundle) {
        if (!items.isEmpty() || bundle == null) {
            return;
        }
        String json = bundle.getString(KEY_STATE);
        if (json == null) {
            return;
        }
        try {
            List<VideoItem> originals = new Gson().fromJson(json, new TypeToken<List<VideoItem>>() {}.getType());
            if (originals != null) {
                for (VideoItem clip : originals) {
                    add(clip);
                }
            }
        } catch (Exception e) {
            FileLogger.error("TranscodingClipManager", "bad state", e);
        }
    }
}

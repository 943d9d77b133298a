package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips of the audio tracks. They are laid out in rows by a PipClipCache, which the track
 * panel reads and whose listeners hear of every change; the state is kept in the preferences
 * ("AudioClipMgr") so that the project survives the app being closed.
 */
public class AudioClipManager {
    private static volatile AudioClipManager instance;

    private final Context context;
    private final PipClipCache<TimelineClip> cache = new PipClipCache<>(100000L, 3, true);
    private final List<TimelineClip> clips = new ArrayList<>();
    private AudioDataSource dataSource;
    private ClipTimelineHandler timelineHandler;

    private AudioClipManager(Context context) {
        this.context = context;
    }

    public static AudioClipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioClipManager.class) {
                if (instance == null) {
                    AudioClipManager manager = new AudioClipManager(context.getApplicationContext());
                    manager.restore(AudioStateSnapshot.parse(AppPreferences.getAudioClipMgr(context)));
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private static TimelineClip asTimelineClip(AudioClip clip) {
        return clip instanceof TimelineClip ? (TimelineClip) clip : new TimelineClip(clip);
    }

    // ---- listeners

    public void addListener(TimelineItemListener listener) {
        cache.attachListener(listener);
    }

    public void removeListener(TimelineItemListener listener) {
        cache.removeListener(listener);
    }

    /** The listener that keeps the saved state in step; null stops it. */
    public void setListener(PipClipFilter filter) {
        cache.setFilter(filter);
    }

    /** Presenters' name for addListener. */
    public void addCallback(ItemSelectionCallback callback) {
        addListener(callback);
    }

    public void removeCallback(ItemSelectionCallback callback) {
        removeListener(callback);
    }

    /** Tells the manager where the main timeline ends (see exceedsBounds). */
    public void setTimelineHandler(ClipTimelineHandler handler) {
        this.timelineHandler = handler;
    }

    public void setDataSource(AudioDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public PipClipCache<TimelineClip> getDataSourceProvider() {
        return cache;
    }

    // ---- the list

    public void add(AudioClip audioClip) {
        TimelineClip clip = asTimelineClip(audioClip);
        synchronized (this) {
            clips.add(clip);
        }
        cache.add(clip);
    }

    /** Adds a clip (copied into a TimelineClip when it is a plain AudioClip). */
    public void addClip(AudioClip clip) {
        if (clip != null) {
            add(clip);
        }
    }

    /** Puts a clip back at the position it was removed from. */
    public void restore(AudioClip audioClip, int index) {
        TimelineClip clip = asTimelineClip(audioClip);
        synchronized (this) {
            clips.add(Math.max(0, Math.min(index, clips.size())), clip);
        }
        cache.add(clip);
    }

    public void remove(int index) {
        TimelineClip clip;
        synchronized (this) {
            if (index < 0 || index >= clips.size()) {
                return;
            }
            clip = clips.remove(index);
        }
        cache.remove(clip);
    }

    public void removeClip(AudioClip clip) {
        boolean removed;
        synchronized (this) {
            removed = clips.remove(clip);
        }
        if (removed) {
            cache.remove((TimelineClip) clip);
        }
    }

    public TimelineClip get(int index) {
        synchronized (this) {
            return index >= 0 && index < clips.size() ? clips.get(index) : null;
        }
    }

    public TimelineClip getClip(int index) {
        return get(index);
    }

    public List<TimelineClip> getClips() {
        synchronized (this) {
            return new ArrayList<>(clips);
        }
    }

    public int getCount() {
        synchronized (this) {
            return clips.size();
        }
    }

    public int getClipCount() {
        return getCount();
    }

    /** The clips that play at a timeline position (start <= position < end). */
    public List<TimelineClip> getClipsAt(long positionUs) {
        List<TimelineClip> result = new ArrayList<>();
        for (TimelineClip clip : getClips()) {
            if (clip.getStartTime() <= positionUs && positionUs < clip.getEndTime()) {
                result.add(clip);
            }
        }
        return result;
    }

    /** True when the clip would start at or after the end of the video (it would never play). */
    public boolean exceedsBounds(TimelineItem clip) {
        if (timelineHandler != null) {
            return timelineHandler.exceedsBounds(clip);
        }
        return clip == null || clip.getStartTime() >= ClipManager.getInstance(context).getTotalDuration();
    }

    public int indexOf(AudioClip clip) {
        synchronized (this) {
            return clips.indexOf(clip);
        }
    }

    public void setSelected(AudioClip clip) {
        if (clip instanceof TimelineClip) {
            cache.setSelected((TimelineClip) clip);
        }
    }

    public void selectClip(AudioClip clip) {
        setSelected(clip);
    }

    public void clearSelection() {
        cache.setSelected(null);
    }

    /** Index of the selected clip in the list, -1 when none is selected. */
    public int getSelectedIndex() {
        TimelineClip selected = getSelectedClip();
        if (selected == null) {
            return -1;
        }
        synchronized (this) {
            return clips.indexOf(selected);
        }
    }

    /** Selects the clip at index; an index out of range clears the selection. */
    public void setSelectedIndex(int index) {
        TimelineClip clip = get(index);
        cache.setSelected(clip);
    }

    public TimelineClip getSelectedClip() {
        return cache.getSelectedItem();
    }

    /** Orders the clips by their start on the timeline. */
    public void sort() {
        synchronized (this) {
            clips.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        }
    }

    /** Copies of the clips for the save service. */
    public List<AudioClipInfo> getSaveClips() {
        List<AudioClipInfo> result = new ArrayList<>();
        for (TimelineClip clip : getClips()) {
            result.add(new AudioClipInfo(clip));
        }
        return result;
    }

    public int getMemoryUsage() {
        return getCount();
    }

    // ---- state

    public AudioStateSnapshot getState() {
        AudioStateSnapshot state = new AudioStateSnapshot();
        for (TimelineClip clip : getClips()) {
            state.mClips.add(new TimelineClip(clip));
        }
        return state;
    }

    /** Replaces the clips with a saved state; null leaves the manager as it is. */
    public void restore(AudioStateSnapshot state) {
        if (state == null) {
            return;
        }
        synchronized (this) {
            clips.clear();
        }
        List<TimelineClip> restored = new ArrayList<>();
        if (state.mClips != null) {
            for (TimelineClip clip : state.mClips) {
                if (clip != null) {
                    restored.add(clip);
                }
            }
        }
        synchronized (this) {
            clips.addAll(restored);
        }
        cache.reset();
        cache.addAll(restored);
    }

    public void save() {
        AppPreferences.setAudioClipMgr(context, getState().toJson());
    }

    public void release() {
        synchronized (this) {
            clips.clear();
        }
        cache.reset();
        AppPreferences.setAudioClipMgr(context, null);
    }
}

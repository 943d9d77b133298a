package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The clips of the main track, in order, and the canvas they are placed on. Clip i starts on the
 * timeline where clip i - 1 ends less the transition between them, so a transition overlaps the
 * two clips. The state is kept in the preferences ("MediaClipMgr") by save and read back by
 * restore.
 */
public class ClipManager {
    /** The canvas ratios offered by the ratio bar, by index; 0 keeps the first clip's ratio. */
    private static final float[] RATIOS = {-1f, 1f, 4f / 5f, 16f / 9f, 9f / 16f, 3f / 4f, 4f / 3f, 2.35f, 2f / 3f, 3f / 2f};

    private static volatile ClipManager instance;

    private final Context context;
    private final List<MediaClip> clips = new ArrayList<>();
    private final List<CellCallback> callbacks = new CopyOnWriteArrayList<>();
    private double ratio = 1.0;
    private int ratioIndex;
    /** A new project's canvas follows its first clip (7, the ratio bar's "original" entry) until a ratio is chosen. */
    private int positionMode = 7;
    private int selectedIndex = -1;
    private double totalSpeed = 1.0;
    private int canvasWidth;
    private int canvasHeight;
    public String mTag;

    private ClipManager(Context context) {
        this.context = context;
    }

    public static ClipManager getInstance() {
        return getInstance(AppContext.get());
    }

    public static ClipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipManager.class) {
                if (instance == null) {
                    instance = new ClipManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // ---- listeners

    public void addListener(CellCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeListener(CellCallback callback) {
        callbacks.remove(callback);
    }

    public void addCallback(CellCallback callback) {
        addListener(callback);
    }

    public void removeCallback(CellCallback callback) {
        removeListener(callback);
    }

    private void notifyLoaded() {
        List<MediaClip> snapshot = getClips();
        for (CellCallback callback : callbacks) {
            callback.onItemsLoaded(snapshot);
            callback.onLoadComplete();
        }
    }

    private void notifyInserted(int index, MediaClip clip) {
        for (CellCallback callback : callbacks) {
            callback.onItemInserted(index, clip);
        }
    }

    private void notifyRemoved(int index, MediaClip clip) {
        for (CellCallback callback : callbacks) {
            callback.onItemRemoved(index, clip);
        }
    }

    private void notifyChanged(int index, MediaClip clip) {
        for (CellCallback callback : callbacks) {
            callback.onItemChanged(index, clip);
        }
    }

    private void notifyRangeChanged(MediaClip clip, int from, int count) {
        for (CellCallback callback : callbacks) {
            callback.onItemRangeChanged(clip, from, count);
        }
    }

    private void notifyMoved(int index, MediaClip clip) {
        for (CellCallback callback : callbacks) {
            callback.onItemMoved(index, clip);
        }
    }

    // ---- the list

    private static MediaClip asMediaClip(VideoItem clip) {
        return clip instanceof MediaClip ? (MediaClip) clip : new MediaClip(clip);
    }

    public MediaClip getClip(int index) {
        synchronized (this) {
            return index >= 0 && index < clips.size() ? clips.get(index) : null;
        }
    }

    /** A snapshot of the clips; changing it leaves the manager as it is. */
    public List<MediaClip> getClips() {
        synchronized (this) {
            return new ArrayList<>(clips);
        }
    }

    public int getClipCount() {
        synchronized (this) {
            return clips.size();
        }
    }

    public int getSize() {
        return getClipCount();
    }

    public int indexOf(VideoItem clip) {
        synchronized (this) {
            return clips.indexOf(clip);
        }
    }

    public int getClipIndex(VideoItem clip) {
        return indexOf(clip);
    }

    public MediaClip getClipByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        synchronized (this) {
            for (MediaClip clip : clips) {
                String clipPath = clip.getPath();
                if (clipPath != null && (clipPath.equals(path) || Uri.fromFile(new File(clipPath)).equals(uri))) {
                    return clip;
                }
            }
        }
        return null;
    }

    public void add(int index, MediaClip clip) {
        insertClip(index, clip);
    }

    public void add(MediaClip clip) {
        insertClip(getClipCount(), clip);
    }

    public void addClip(int index, MediaClip clip) {
        insertClip(index, clip);
    }

    public void insertClip(int index, VideoItem item) {
        MediaClip clip = asMediaClip(item);
        synchronized (this) {
            index = Math.max(0, Math.min(index, clips.size()));
            clips.add(index, clip);
        }
        updateTransitionAt(index);
        updateTimeline();
        notifyInserted(index, clip);
    }

    public MediaClip remove(int index) {
        MediaClip removed;
        synchronized (this) {
            if (index < 0 || index >= clips.size()) {
                return null;
            }
            removed = clips.remove(index);
            if (selectedIndex >= clips.size()) {
                selectedIndex = clips.size() - 1;
            }
        }
        updateTransitionAt(index - 1);
        updateTimeline();
        notifyRemoved(index, removed);
        return removed;
    }

    public void remove(VideoItem clip) {
        int index = indexOf(clip);
        if (index >= 0) {
            remove(index);
        }
    }

    /** Puts clip at index and returns the clip that was there. */
    public MediaClip replace(int index, VideoItem item) {
        MediaClip clip = asMediaClip(item);
        MediaClip previous;
        synchronized (this) {
            if (index < 0 || index >= clips.size()) {
                return null;
            }
            previous = clips.set(index, clip);
        }
        updateTransitionAt(index);
        updateTimeline();
        notifyChanged(index, clip);
        return previous;
    }

    public void swapClips(int from, int to) {
        MediaClip clip;
        synchronized (this) {
            if (from < 0 || to < 0 || from >= clips.size() || to >= clips.size() || from == to) {
                return;
            }
            clip = clips.remove(from);
            clips.add(to, clip);
        }
        updateTransitionAt(Math.min(from, to) - 1);
        updateTransitionAt(Math.max(from, to));
        updateTimeline();
        notifyMoved(to, clip);
    }

    public void release() {
        synchronized (this) {
            clips.clear();
            selectedIndex = -1;
        }
        ratio = 1.0;
        ratioIndex = 0;
        positionMode = 7;
        totalSpeed = 1.0;
    }

    // ---- selection

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public MediaClip getSelectedClip() {
        return getClip(selectedIndex);
    }

    public void setCurrentClip(int index) {
        selectedIndex = index;
    }

    public void clearSelection() {
        selectedIndex = -1;
    }

    // ---- timeline

    /** Gives every clip its timeline start. */
    private void updateTimeline() {
        long start = 0;
        synchronized (this) {
            for (MediaClip clip : clips) {
                clip.setTimelineStart(start);
                start += clip.getPlayDuration() - transitionOf(clip);
            }
        }
    }

    private static long transitionOf(VideoItem clip) {
        TransitionSelectEvent transition = clip.getTransition();
        return transition == null ? 0 : transition.getDuration();
    }

    public long getClipStartTime(int index) {
        long start = 0;
        synchronized (this) {
            for (int i = 0; i < index && i < clips.size(); i++) {
                MediaClip clip = clips.get(i);
                start += clip.getPlayDuration() - transitionOf(clip);
            }
        }
        return start;
    }

    public long getClipStartUs(int index) {
        return getClipStartTime(index);
    }

    public long getClipStart(int index) {
        return getClipStartTime(index);
    }

    public long getStartBoundUs(int index) {
        return getClipStartTime(index);
    }

    public long getClipOffset(int index) {
        return getClipStartTime(index);
    }

    public long getClipDuration(int index) {
        MediaClip clip = getClip(index);
        return clip == null ? 0 : clip.getPlayDuration();
    }

    public long getClipEndTime(int index) {
        return getClipStartTime(index) + getClipDuration(index);
    }

    public long getClipEnd(int index) {
        return getClipEndTime(index);
    }

    public long getEndBoundUs(int index) {
        return getClipEndTime(index);
    }

    public long getClipBoundaryTime(int index) {
        return getClipEndTime(index);
    }

    public long getTotalDuration() {
        int count = getClipCount();
        return count == 0 ? 0 : getClipEndTime(count - 1);
    }

    public long getTotalDurationUs() {
        return getTotalDuration();
    }

    public long getDuration() {
        return getTotalDuration();
    }

    /** The clip playing at a timeline time; past the end, the last clip. */
    public MediaClip getClipAt(long timeUs) {
        int count = getClipCount();
        for (int i = 0; i < count; i++) {
            if (timeUs < getClipEndTime(i)) {
                return getClip(i);
            }
        }
        return getClip(count - 1);
    }

    public MediaClip getClipAtTime(long timeUs) {
        return getClipAt(timeUs);
    }

    public MediaClip findClipAt(long timeUs) {
        return getClipAt(timeUs);
    }

    public MediaClip getFrontClip(long timeUs) {
        return getClipAt(timeUs);
    }

    public MediaClip getBackClip(long timeUs) {
        return getClipAt(timeUs);
    }

    /** The clip that is playing just at or before a timeline time. */
    public MediaClip getClipBefore(long timeUs) {
        return getClipAt(Math.max(0, timeUs));
    }

    // ---- transitions

    /** A transition takes at most half of the shorter of the two clips it joins. */
    public long getMaxTransitionDuration(int first, int second) {
        MediaClip a = getClip(first);
        MediaClip b = getClip(second);
        if (a == null || b == null) {
            return 0;
        }
        return Math.min(a.getPlayDuration(), b.getPlayDuration()) / 2;
    }

    /** Shortens the transitions into and out of the clip at index to what the clips allow. */
    public void updateTransitionAt(int index) {
        for (int i = Math.max(0, index - 1); i <= index + 1 && i < getClipCount(); i++) {
            MediaClip clip = getClip(i);
            TransitionSelectEvent transition = clip.getTransition();
            if (transition == null) {
                continue;
            }
            long max = i == getClipCount() - 1 ? 0 : getMaxTransitionDuration(i, i + 1);
            if (transition.getDuration() > max) {
                transition.setDuration(max);
            }
        }
        updateTimeline();
    }

    // ---- editing

    /** Sets a clip's played range and lays the timeline out again. Returns false for an empty range. */
    public boolean updateClipTime(MediaClip clip, long start, long end, boolean notify) {
        if (clip == null || end <= start) {
            return false;
        }
        clip.updateTimeRange(start, end);
        int index = indexOf(clip);
        updateTransitionAt(index);
        if (notify) {
            notifyRangeChanged(clip, index, 1);
        }
        return true;
    }

    /** Gives a still clip (an image or a blank clip) a new length on the timeline. */
    public void updateDuration(MediaClip clip, int index, long durationUs, boolean notify) {
        if (clip == null) {
            return;
        }
        clip.updateTimeRange(clip.getStartTime(), clip.getStartTime() + (long) (durationUs * (double) clip.getSpeed()));
        int position = indexOf(clip);
        updateTransitionAt(position);
        if (notify) {
            notifyRangeChanged(clip, position, 1);
        }
    }

    public void setTotalSpeed(double speed) {
        totalSpeed = speed;
    }

    public double getTotalSpeed() {
        return totalSpeed;
    }

    // ---- canvas

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double getCanvasRatio() {
        return ratio;
    }

    public void setCanvasRatio(double ratio) {
        this.ratio = ratio;
    }

    public double getOutputRatio() {
        return ratio;
    }

    public int getRatioIndex() {
        return ratioIndex;
    }

    public void setRatioIndex(int ratioIndex) {
        this.ratioIndex = ratioIndex;
    }

    /** The ratio of an entry of the ratio bar; entry 0 (and any unknown one) is the first clip's. */
    public float getRatio(int index) {
        if (index > 0 && index < RATIOS.length) {
            return RATIOS[index];
        }
        MediaClip first = getClip(0);
        return first == null ? (float) ratio : first.getAspectRatio();
    }

    /** Mode 7 fits the canvas to the first clip; the other modes keep the canvas ratio. */
    public float calculateRatio(int positionMode) {
        MediaClip first = getClip(0);
        if (positionMode == 7 && first != null) {
            return first.getAspectRatio();
        }
        return (float) ratio;
    }

    public int getPositionMode() {
        return positionMode;
    }

    public void setPositionMode(int positionMode) {
        this.positionMode = positionMode;
    }

    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public int getWidth() {
        return canvasWidth;
    }

    public int getHeight() {
        return canvasHeight;
    }

    /** Gives every clip the background of the given clip. */
    public void applyBackground(VideoItem source) {
        if (source == null) {
            return;
        }
        for (MediaClip clip : getClips()) {
            if (clip == source) {
                continue;
            }
            clip.setColors(source.getBackgroundColors());
            clip.setBlurLevel(source.getBlurLevel());
            clip.setPatternPath(source.getPatternPath());
            clip.setBackgroundPath(source.getBackgroundPath());
        }
    }

    /** Copies of the clips for the save service, which changes some of them. */
    public List<VideoClip> getSaveClips() {
        List<VideoClip> result = new ArrayList<>();
        for (MediaClip clip : getClips()) {
            result.add(new VideoClip(clip));
        }
        return result;
    }

    /** True when there are clips and none of their files is left. */
    public boolean isMissingAll() {
        List<MediaClip> list = getClips();
        if (list.isEmpty()) {
            return false;
        }
        for (MediaClip clip : list) {
            if (clip.isBlank() || (clip.getPath() != null && new File(clip.getPath()).exists())) {
                return false;
            }
        }
        return true;
    }

    public int getMemoryUsage() {
        return getClipCount();
    }

    // ---- state

    /** The clips and the canvas, as the preferences and the drafts keep them. */
    public MediaClipInfo getState() {
        MediaClipInfo info = new MediaClipInfo();
        info.mClips = new ArrayList<>();
        for (MediaClip clip : getClips()) {
            info.mClips.add(new VideoItem(clip));
        }
        info.mRatio = ratio;
        info.mRatioIndex = ratioIndex;
        info.mPositionMode = positionMode;
        info.mSelectedIndex = selectedIndex;
        return info;
    }

    public void restore(MediaClipInfo info) {
        restore(info, true);
    }

    /** Replaces the clips and the canvas with a saved state. The preview player's clips go first: the callers add the project's clips to it. */
    public void restore(MediaClipInfo info, boolean notify) {
        VideoPlaybackController.getInstance().removeAllClips();
        if (info == null) {
            return;
        }
        synchronized (this) {
            clips.clear();
            if (info.mClips != null) {
                for (VideoItem item : info.mClips) {
                    if (item != null) {
                        MediaClip clip = new MediaClip(item);
                        clip.updateDurations();
                        clips.add(clip);
                    }
                }
            }
            selectedIndex = Math.min(info.mSelectedIndex, clips.size() - 1);
        }
        ratio = info.mRatio > 0 ? info.mRatio : ratio;
        ratioIndex = info.mRatioIndex;
        positionMode = info.mPositionMode;
        updateTimeline();
        if (notify) {
            notifyLoaded();
        }
    }

    /** Reads back what save kept in the preferences. */
    public void restore(Context context) {
        restore(MediaClipInfo.parse(AppPreferences.getMediaClipMgr(context)));
    }

    public void save() {
        AppPreferences.setMediaClipMgr(context, new Gson().toJson(getState()));
    }

    /** Puts an edited copy back in place of the clip with the same file and keeps the state. */
    public void save(VideoClip edited) {
        if (edited != null) {
            for (int i = 0; i < getClipCount(); i++) {
                MediaClip clip = getClip(i);
                if (clip == edited) {
                    break;
                }
                if (clip.getPath() != null && clip.getPath().equals(edited.getPath())) {
                    clip.copyFrom(edited, true);
                    break;
                }
            }
            updateTimeline();
        }
        save();
    }
}

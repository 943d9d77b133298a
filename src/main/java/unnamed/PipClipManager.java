/*
 * Holds the process's picture-in-picture clips in one lazily built singleton and mirrors additions
 * and removals into a PipClipCache that feeds timeline listeners. The clip list and selectedIndex
 * are guarded by the manager's own lock, while cache calls run outside it. State is restored from
 * the preferences JSON when the instance is first built, written back by save and cleared by
 * release.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PipClipManager {
    private static volatile PipClipManager instance;
    private Context context;
    private PipClipCache<PipClip> pipClipCache;
    private final List<PipClip> clips = new ArrayList<>();
    private int selectedIndex = -1;
    private PipDataSource dataSource;
    /**
     * Orders mask items by layer, then by start time, e.g. layer 1 before layer 2, and within one
     * layer a start of 50 before 100.
     */
    private Comparator<PipMaskItem> comparator = new Comparator<PipMaskItem>() {
        @Override
        public int compare(PipMaskItem o1, PipMaskItem o2) {
            if (o1.getLayer() > o2.getLayer()) {
                return 1;
            }
            if (o1.getLayer() < o2.getLayer()) {
                return -1;
            }
            return Long.compare(o1.getStartTime(), o2.getStartTime());
        }
    };
    /**
     * Double-checked locking on the volatile field; the manager is fully restored from the saved
     * preferences before it is published.
     */
    public static PipClipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PipClipManager.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's context.
                    PipClipManager manager = new PipClipManager(context.getApplicationContext());
                    manager.createFromSavedState(PipManagerInfo.parse(AppPreferences.getPipClipMgr(context)), true);
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private PipClipManager(Context context) {
        this.context = context;
        pipClipCache = new PipClipCache<>(100000L, 4, true);
    }

    public void createFromSavedState(PipManagerInfo managerInfo, boolean selected) {
        // Null info leaves the existing clips untouched. Otherwise the list and selection are
        // cleared and the cache is reset before rebuilding. The selected flag goes only to the
        // cache, so selectedIndex stays -1.
        if (managerInfo == null) {
            FileLogger.log("PipClipManager", "createPipClipsFromSavedState: managerInfo == null || managerInfo.mAudioClips == null");
            return;
        }

        synchronized (this) {
            clips.clear();
            selectedIndex = -1;
        }
        pipClipCache.reset();
        List<PipMaskItem> maskItemList = managerInfo.clipInfos;
        if (maskItemList != null) {
            for (PipMaskItem o : maskItemList) {
                PipClip clip = new PipClip(context, o);
                synchronized (this) {
                    clips.add(clip);
                }
                pipClipCache.add(clip, selected);
            }
        }
        FileLogger.log("PipClipManager", "createPipClipsFromSavedState finished, mClipList size=" + clips.size());
    }

    public PipClip getClip(int index) {
        synchronized (this) {
            // Out-of-range indexes, including -1, return null rather than throwing.
            if (index >= 0 && index < clips.size()) {
                return clips.get(index);
            } else {
                return null;
            }
        }
    }

    public PipClip get(int index) {
        return getClip(index);
    }

    public int getCount() {
        return getClipCount();
    }

    /** Copies of the pips for the save service (SaveParamBuilder.setPipClips). */
    public List<PipMaskItem> getSaveClips() {
        return copyMaskItems();
    }

    /** Adds a pip (selected when select is set). */
    public void add(PipClip clip, boolean select) {
        if (clip == null) {
            return;
        }
        synchronized (this) {
            clips.add(clip);
            if (select) {
                // A selected clip becomes the selection at its new last index.
                selectedIndex = clips.size() - 1;
            }
        }
        pipClipCache.add(clip, select);
    }

    public void remove(PipClip clip) {
        boolean removed;
        synchronized (this) {
            int index = clips.indexOf(clip);
            removed = index >= 0;
            if (removed) {
                clips.remove(index);
                // Keeps selectedIndex on the same clip. Removing the selected clip clears the
                // selection, and removing one before it shifts it down, e.g. selection 3 with
                // index 1 removed gives 2.
                if (selectedIndex == index) {
                    selectedIndex = -1;
                } else if (selectedIndex > index) {
                    selectedIndex--;
                }
            }
        }
        if (removed) {
            pipClipCache.remove(clip);
        }
    }

    public List<PipMaskItem> copyMaskItems() {
        List<PipMaskItem> items = new ArrayList<>();
        synchronized (this) {
            // Each clip is cloned under the lock, and a clip whose clone throws is left out of the
            // result.
            for (PipMaskItem clip : clips) {
                try {
                    items.add((PipMaskItem) clip.clone());
                } catch (Throwable ignored) {
                }
            }
        }
        return items;
    }

    public List<PipClip> getClips() {
        synchronized (this) {
            // Returns a copy, so callers can iterate without the lock while the list changes.
            return new ArrayList<>(clips);
        }
    }

    public PipClipCache getCache() {
        return pipClipCache;
    }

    public int indexOf(PipClip clip) {
        synchronized (this) {
            return clips.indexOf(clip);
        }
    }

    public PipClip getSelectedClip() {
        synchronized (this) {
            if (selectedIndex != -1 && selectedIndex >= 0 && selectedIndex < clips.size()) {
                return clips.get(selectedIndex);
            }
            return null;
        }
    }

    public void setDataSource(PipDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public int getMemoryUsage() {
        return getClipCount();
    }

    public int getClipCount() {
        synchronized (this) {
            return clips.size();
        }
    }

    public void release() {
        selectedIndex = -1;
        synchronized (this) {
            clips.clear();
        }
        pipClipCache.release();
        // The stored state is cleared, so a later restore from preferences finds nothing.
        AppPreferences.setPipClipMgr(context, null);
        FileLogger.log("PipClipManager", "release pip clips");
    }

    /** Keeps the clips in the preferences, where getInstance reads them back. */
    public void save() {
        PipManagerInfo info = new PipManagerInfo();
        info.clipInfos = copyMaskItems();
        AppPreferences.setPipClipMgr(context, info.toJson());
    }

    public void setChangeListener(TimelineItemListener listener) {
        pipClipCache.setChangeListener(listener);
    }

    public void setFilter(PipClipFilter filter) {
        pipClipCache.setFilter(filter);
    }

    public void removeListener(TimelineItemListener listener) {
        pipClipCache.removeListener(listener);
    }

    public void attachListener(TimelineItemListener listener) {
        // The cache is emptied and refilled from a snapshot so the newly attached listener sees
        // the current clips.
        pipClipCache.attachListener(listener);
        pipClipCache.reset();
        pipClipCache.addAll(getClips());
    }
}

/*
 * A process-wide singleton that keeps the current effect clips in an insertion-ordered list. It
 * mirrors additions, removals and updates into a PipClipCache that notifies timeline listeners,
 * and it restores or clears saved state through AppPreferences. The list and the selected index
 * are guarded by this object's monitor, while cache calls happen outside it. Readers get copies:
 * getClips and getSortedClips copy the references, copyClips clones the items and getClipStates
 * copies their properties.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EffectClipManager {
    private final Context context;
    private final PipClipCache<EffectClip> cache;
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully restored
     * manager visible to other threads.
     */
    private static volatile EffectClipManager instance;
    private final List<EffectClip> clips;
    /**
     * -1 means nothing is selected; add selects the new clip and remove resets the index to -1.
     */
    private int selectedIndex = -1;
    private BaseDataSource dataSource;
    private final Comparator<EffectItem> comparator = new Comparator<EffectItem>() {
        @Override
        public int compare(EffectItem effectItem, EffectItem effectItem2) {
            return Long.compare(effectItem.getStartTime(), effectItem2.getStartTime());
        }
    };
    /**
     * A static scratch array reused by sortClips; it is only touched inside synchronized(this)
     * from clipAt.
     */
    private static EffectClip[] cachedClips = null;

    public int indexOf(EffectClip effectClip) {
        int indexOf;
        synchronized (this) {
            indexOf = this.clips.indexOf(effectClip);
        }
        return indexOf;
    }

    public void setCallback(PipClipFilter pipClipCross) {
        this.cache.setFilter(pipClipCross);
    }

    private EffectClipManager(Context context) {
        this.clips = new ArrayList();
        this.context = context;
        this.cache = new PipClipCache<>(100000L, 1, false);
    }

    public static EffectClipManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EffectClipManager.class) {
                if (instance == null) {
                    // Stores the application context rather than the caller's. The saved state is
                    // restored without notifying listeners, before the instance is published.
                    EffectClipManager manager = new EffectClipManager(context.getApplicationContext());
                    manager.restoreState(EffectState.parse(AppPreferences.getFilterClipMgr(context)), false);
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private void sortClips() {
        EffectClip[] filterClipArr = cachedClips;
        // The array is reallocated only when the clip count changed; toArray then fills it in
        // place. With 3 clips and a 3-slot array, no new array is made.
        if (filterClipArr == null || filterClipArr.length != this.clips.size()) {
            cachedClips = new EffectClip[this.clips.size()];
        }
        cachedClips = this.clips.toArray(cachedClips);
        Arrays.sort(cachedClips, this.comparator);
    }

    public void addListener(TimelineItemListener timelineItemListener) {
        this.cache.attachListener(timelineItemListener);
    }

    public PipClipCache getCache() {
        return this.cache;
    }

    /**
     * Scans the clips sorted by start time and returns the first with start <= position < end. The
     * scan stops at the first clip that starts after position. For clips [0,100) and [50,200),
     * position 60 gives the first and position 100 gives the second, because the end is exclusive.
     */
    public EffectClip clipAt(long position) {
        synchronized (this) {
            sortClips();
            EffectClip[] filterClipArr = cachedClips;
            for (EffectClip filterClip : filterClipArr) {
                if (filterClip.getStartTime() <= position && position < filterClip.getEndTime()) {
                    return filterClip;
                }
                if (filterClip.getStartTime() > position) {
                    break;
                }
            }
            return null;
        }
    }

    /**
     * The copy is sorted outside the lock. Collections.sort is stable, so clips with equal start
     * times keep their insertion order.
     */
    public List<EffectClip> getSortedClips() {
        ArrayList arrayList;
        synchronized (this) {
            arrayList = new ArrayList(this.clips);
        }
        Collections.sort(arrayList, this.comparator);
        return arrayList;
    }

    public List<EffectProperty> getClipStates() {
        ArrayList arrayList = new ArrayList();
        synchronized (this) {
            for (EffectItem effectItem : this.clips) {
                arrayList.add(effectItem.getEffectProperty().copy());
            }
        }
        return arrayList;
    }

    /**
     * Re-attaches the listener, then rebuilds the cache from a snapshot of the list.
     */
    public void reset(TimelineItemListener timelineItemListener) {
        this.cache.attachListener(timelineItemListener);
        this.cache.reset();
        this.cache.addAll(getClips());
    }

    public void release() {
        // The selection is cleared before the lock is taken; writing null afterwards replaces the
        // saved state.
        this.selectedIndex = -1;
        synchronized (this) {
            this.clips.clear();
        }
        this.cache.release();
        AppPreferences.setFilterClipMgr(this.context, null);
        FileLogger.b("EffectClipManager", "release filter clips");
    }

    public void removeListener(TimelineItemListener timelineItemListener) {
        this.cache.removeListener(timelineItemListener);
    }

    /**
     * Only the list clear and each add take the lock; the cache reset and each cache add run
     * outside it. A null state or null mClips leaves both empty. notifyChange is forwarded to
     * every cache add, and getInstance passes false. The selected index is left unchanged.
     */
    public void restoreState(EffectState filterClipPropertiesMgr, boolean notifyChange) {
        synchronized (this) {
            this.clips.clear();
        }
        this.cache.reset();
        if (filterClipPropertiesMgr != null && filterClipPropertiesMgr.mClips != null) {
            for (EffectItem effectItem : filterClipPropertiesMgr.mClips) {
                EffectClip filterClip = new EffectClip(effectItem);
                synchronized (this) {
                    this.clips.add(filterClip);
                }
                this.cache.add(filterClip, notifyChange);
            }
        }
        // Pre-caches resources for the restored clips using copies of their properties.
        ResourceInfoLoader.INSTANCE.preCache(this.context, getClipStates());
        FileLogger.b("EffectClipManager", "createFilterClipsFromSavedState finished, size=" + size());
    }

    public void setDataSource(BaseDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public int getMemoryUsage() {
        return size();
    }

    public int size() {
        int size;
        synchronized (this) {
            size = this.clips.size();
        }
        return size;
    }

    public List<EffectItem> copyClips() {
        ArrayList arrayList = new ArrayList();
        synchronized (this) {
            for (EffectItem effectItem : this.clips) {
                // A clone that throws CloneNotSupportedException is skipped, so the result can be
                // shorter than the list.
                try {
                    arrayList.add((EffectItem) effectItem.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /** A copy of the clip list, in insertion order. */
    public List<EffectClip> getClips() {
        synchronized (this) {
            return new ArrayList<>(this.clips);
        }
    }

    /** Copies of the effects for the save service (SaveParamBuilder.setEffects). */
    public List<EffectItem> getEffects() {
        return copyClips();
    }

    /** The effects' properties (copies), as the validity check before saving reads them. */
    public List<EffectProperty> getSettings() {
        return getClipStates();
    }

    /** Puts a new effect on the effect track and selects it; the history records the addition. */
    public void add(EffectClip clip) {
        synchronized (this) {
            this.clips.add(clip);
            // The new clip becomes selected; after the fourth add the index is 3.
            this.selectedIndex = this.clips.size() - 1;
        }
        this.cache.add(clip, true);
    }

    public void remove(EffectClip clip) {
        synchronized (this) {
            this.clips.remove(clip);
            // Any removal clears the selection, even when another clip was selected or the clip
            // was not in the list.
            this.selectedIndex = -1;
        }
        this.cache.remove(clip);
    }

    /** An effect's times changed: its place on the track follows. */
    public void update(EffectClip clip) {
        this.cache.update(clip);
    }

    public EffectClip getSelectedClip() {
        synchronized (this) {
            int i = this.selectedIndex;
            // The bounds check covers a list that shrank after selection, for example when
            // restoreState clears it without resetting the index.
            if (i == -1 || i < 0 || i >= this.clips.size()) {
                return null;
            }
            return this.clips.get(this.selectedIndex);
        }
    }
}

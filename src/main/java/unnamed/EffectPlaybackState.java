package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the video effects' frame sequences are: the frame each effect starts from (so an effect
 * rebuilt while playing continues where it was) and whether every effect must draw its frame
 * again on the next draw (after a seek or an edit), whatever its time.
 */
public final class EffectPlaybackState {
    private static final EffectPlaybackState INSTANCE = new EffectPlaybackState();

    private final Map<Integer, Integer> startIndices = new HashMap<>();
    private volatile boolean needsRefresh;

    private EffectPlaybackState() {
    }

    public static EffectPlaybackState getInstance() {
        return INSTANCE;
    }

    /** The frame effect effectId starts from (0 unless set). */
    public synchronized int getStartIndex(int effectId) {
        Integer index = startIndices.get(effectId);
        return index != null ? index : 0;
    }

    public synchronized void setStartIndex(int effectId, int index) {
        startIndices.put(effectId, index);
    }

    public boolean needsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /** Every effect starts from its first frame again and redraws. */
    public synchronized void reset() {
        startIndices.clear();
        needsRefresh = true;
    }
}

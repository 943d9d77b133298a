package unnamed;

import android.util.SparseIntArray;

/**
 * Remembers, for each effect the compositor starts, which earlier effect it blends from, so a
 * transition between two effects can be drawn. Cleared when the compositor is released.
 */
public class EffectRegistry {

    private static final EffectRegistry INSTANCE = new EffectRegistry();

    private final SparseIntArray blendIndices = new SparseIntArray();

    public static EffectRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(int effectId, int blendEffectIndex) {
        blendIndices.put(effectId, blendEffectIndex);
    }

    /** The effect the given one blends from, or -1 when none was registered. */
    public synchronized int getBlendEffectIndex(int effectId) {
        return blendIndices.get(effectId, -1);
    }

    public synchronized boolean contains(int effectId) {
        return blendIndices.indexOfKey(effectId) >= 0;
    }

    public synchronized void clear() {
        blendIndices.clear();
    }
}

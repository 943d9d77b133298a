package unnamed;

import android.content.Context;

/** The section of a saved video project holding the effects of the effect track. */
public class EffectClipConfig extends StateConfig<EffectState> {
    public EffectClipConfig(Context context) {
        super(context, EffectState.class);
    }

    /** The effects; an empty state when none are kept. */
    public EffectState parseEffects() {
        EffectState state = parse();
        return state == null ? new EffectState() : state;
    }

    /**
     * The clip an effect of an older draft was put on; such effects kept the index of their clip
     * as their position. A position before the first clip gives the first clip.
     */
    public int findClipIndex(int position) {
        return Math.max(0, position);
    }
}

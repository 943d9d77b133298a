package unnamed;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * Brings a copied timeline item up to date with the one it was copied from, for the state a copy
 * does not carry (the time the item is shown at), and places copies later on the timeline.
 */
public final class ItemSyncUtils {

    private ItemSyncUtils() {
    }

    /** Gives the copy the original's current time, so it shows the same keyframe state. */
    public static void sync(BaseItem2 original, BaseItem2 copy) {
        if (original instanceof GraphicItem && copy instanceof GraphicItem) {
            ((GraphicItem) copy).setCurrentTime(((GraphicItem) original).getCurrentTimeValue());
        }
    }

    /** The copy starts offsetUs after the original (keyframes follow, being relative to the start). */
    public static void syncItemWithOffset(BaseItem2 original, BaseItem2 copy, long offsetUs) {
        copy.setStartTime(original.getStartTime() + offsetUs);
        sync(original, copy);
    }

    /** As syncItemWithOffset, for an audio clip. */
    public static void syncClipWithOffset(TimelineClip original, TimelineClip copy, long offsetUs) {
        syncItemWithOffset(original, copy, offsetUs);
    }
}

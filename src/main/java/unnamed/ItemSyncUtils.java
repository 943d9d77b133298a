package unnamed;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;

/**
 * Brings a copied timeline item up to date with the one it was copied from, for the state a copy
 * does not carry (the time the item is shown at), and splits items and audio clips.
 */
public final class ItemSyncUtils {

    private ItemSyncUtils() {
    }

    /** Gives the copy the original's current time, so it shows the same keyframe state. */
    public static void sync(TimelineItem original, TimelineItem copy) {
        if (original instanceof GraphicItem && copy instanceof GraphicItem) {
            ((GraphicItem) copy).setCurrentTime(((GraphicItem) original).getCurrentTimeValue());
        }
    }

    /** Splits the item at the timeline time splitUs: the original ends there, the copy starts there and lasts the rest. */
    public static void syncItemWithOffset(TimelineItem original, TimelineItem copy, long splitUs) {
        copy.setStartTime(splitUs);
        copy.setDuration(original.getEndTime() - splitUs);
        original.setDuration(splitUs - original.getStartTime());
        sync(original, copy);
    }

    /**
     * Splits an audio clip at the timeline time splitUs: the original keeps the part before it,
     * the copy plays the rest of the file from splitUs.
     */
    public static void syncClipWithOffset(TimelineClip original, TimelineClip copy, long splitUs) {
        long played = Math.round((splitUs - original.getStartTime()) * (double) original.getSpeed());
        copy.setStartTime(splitUs);
        copy.setCutStart(original.getCutStart() + played);
        original.setCutEnd(original.getCutStart() + played);
    }
}

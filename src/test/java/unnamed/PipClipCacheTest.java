package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The rows of a track as the audio clip manager keeps them (PipClipCache). */
public class PipClipCacheTest {

    /** A clip lengthened over its neighbour goes to the next row; the clips left in its row are numbered again, so each is found at its column. */
    @Test
    public void aClipMovedToAnotherRowLeavesItsRowNumberedInOrder() {
        PipClipCache<TimelineClip> cache = new PipClipCache<>(100000L, 3, true);
        TimelineClip[] clips = new TimelineClip[3];
        for (int i = 0; i < clips.length; i++) {
            clips[i] = new TimelineClip(null);
            clips[i].setStartTime(i * 1000000L);
            clips[i].setCutEnd(1000000L);
            cache.add(clips[i]);
        }
        clips[1].setCutEnd(1500000L);
        cache.update(clips[1]);
        assertEquals(1, clips[1].getRow());
        assertEquals(1, clips[2].getColumn());
        assertSame(clips[2], cache.getItem(0, clips[2].getColumn()));
    }
}

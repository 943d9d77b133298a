/*
 * Picks the SurfaceHolder to draw a track into. A non-null id selects the segment whose holder key
 * or entry key is that object. A null id chooses between the start and end item by comparing the
 * track timestamp with the end clip's duration, which the cache mapper supplies.
 */
package unnamed;

import com.jalralin.instashot.player.SurfaceHolder;
import com.jalralin.instashot.player.VideoClipProperty;

/**
 * 根据标识解析片段中的 SurfaceHolder。
 */
public class ClipHolderResolver {
    private final Mapper<ClipKey, Long> cache;

    public ClipHolderResolver(Mapper<ClipKey, Long> cache) {
        this.cache = cache;
    }

    private SurfaceHolder findHolderByKey(TrackInfo trackInfo, Object key) {
        for (HolderEntry entry : trackInfo.segments) {
            // Keys are compared by reference, not equals. The first matching segment wins, and
            // null is returned when none match.
            if ((IdUtils.keyOf(entry.getHolder()) == key) || entry.getKey() == key) {
                return entry.getHolder();
            }
        }
        return null;
    }

    private long getClipDuration(MediaClip clip) {
        if (clip == null) return 0L;
        try {
            ClipKey key = new ClipKey();
            key.mode = -2;
            key.clip = clip;
            key.time = 0L;
            // Any exception from the mapper is printed and treated as a zero duration.
            return cache.map(key).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    private SurfaceHolder resolveDefault(TrackInfo trackInfo) {
        long frameTime = trackInfo.timestamp;
        SurfaceHolder startHolder = trackInfo.startItem.getHolder();
        SurfaceHolder endHolder = trackInfo.endItem != null ? trackInfo.endItem.getHolder() : null;

        // An invalid start surface yields null even when the end holder could be used.
        if (startHolder == null || !startHolder.isSurfaceValid()) return null;

        long inPointDuration = -1L;
        if (endHolder != null) {
            VideoClipProperty props = (VideoClipProperty) endHolder.getTag();
            if (props == null) return null;
            MediaClip clip = (MediaClip) props.mData;
            inPointDuration = getClipDuration(clip);
        }

        // With an end duration of 2000, timestamp 2500 picks the end holder and 1500 picks the
        // start. With no end item the value stays -1, so the start holder is used.
        return (inPointDuration >= 0 && frameTime >= inPointDuration) ? endHolder : startHolder;
    }

    public SurfaceHolder resolveHolder(TrackInfo trackInfo, Object id) {
        return id == null ? resolveDefault(trackInfo) : findHolderByKey(trackInfo, id);
    }
}

package unnamed;

import android.net.Uri;

/**
 * Posted when a sticker was chosen on a page of the sticker panel (StickerFragment), or the choice
 * was cancelled; the panel (VideoStickerFragment) adds it to the video.
 */
public class StickerSelectEvent {
    public boolean cancelled;
    /** The page's type ("pick", "emoji", a pack's type, "" for a recent sticker). */
    public String name;
    public Uri uri;
    /** The factor the added sticker gets (1 for an emoji, 0.6 for a picture or a pack's sticker). */
    public double duration;

    public StickerSelectEvent(Uri uri, String name, double duration) {
        this.name = name;
        this.uri = uri;
        this.duration = duration;
    }

    public static StickerSelectEvent cancel() {
        StickerSelectEvent event = new StickerSelectEvent(null, null, 0);
        event.cancelled = true;
        return event;
    }
}

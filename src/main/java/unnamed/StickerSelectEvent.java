package unnamed;

import android.net.Uri;

/** Posted when a sticker was chosen in a sticker list (or the choice was cancelled). */
public class StickerSelectEvent {
    public boolean cancelled;
    public String name;
    public Uri uri;
    /** Length of an animated sticker in seconds, 0 for a still one. */
    public double duration;

    public StickerSelectEvent(String name, Uri uri, double duration) {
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

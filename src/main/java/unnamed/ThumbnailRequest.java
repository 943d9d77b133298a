package unnamed;

/**
 * A request for one thumbnail: the frame of a video at a time, or a picture. A prefetch fills the
 * cache ahead of display; a request that does not notify delivers nothing to its listener. An
 * exact request wants the frame at its time rather than the nearest key frame.
 */
public class ThumbnailRequest {
    public final String path;
    public final long timeUs;
    public final boolean image;
    private boolean prefetch;
    private boolean exact;
    private boolean notifyResult = true;

    public ThumbnailRequest(String path, long timeUs, boolean image) {
        this.path = path;
        this.timeUs = timeUs;
        this.image = image;
    }

    public long getTimestamp() {
        return timeUs;
    }

    public boolean isExact() {
        return exact;
    }

    public void setExact(boolean exact) {
        this.exact = exact;
    }

    public String getKey() {
        return image ? path : path + "@" + timeUs;
    }

    public boolean isPrefetch() {
        return prefetch;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    public boolean isNotifyResult() {
        return notifyResult;
    }

    public void setNotifyResult(boolean notifyResult) {
        this.notifyResult = notifyResult;
    }
}

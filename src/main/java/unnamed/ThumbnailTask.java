package unnamed;

/**
 * A request for one thumbnail: the frame of a video at a time, or a picture. A prefetch fills the
 * cache ahead of display; a task that does not notify delivers nothing to its listener.
 */
public class ThumbnailTask {
    public final String path;
    public final long timeUs;
    public final boolean image;
    private boolean prefetch;
    private boolean notifyResult = true;

    public ThumbnailTask(String path, long timeUs, boolean image) {
        this.path = path;
        this.timeUs = timeUs;
        this.image = image;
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

package unnamed;

import android.widget.ImageView;

/**
 * A request for one thumbnail frame: the frame of the video at path at timestamp (µs; ignored
 * for a still picture, isStatic), at width x height, for an image view or a callback. Its id
 * names the source (path, or the asset id when there is one); ImageRequestKeys builds the cache
 * keys from id, time and size. keyFrameOnly asks for the nearest key frame (fast), loadDetail for
 * the exact frame later when the timeline is idle.
 */
public class FrameFetchRequest implements Cloneable {
    private String path;
    private String id;
    private long timestamp;
    private int width;
    private int height;
    private boolean isStatic;
    private ImageView imageView;
    private FrameCallback callback;
    private String tag = "";
    private boolean keyFrameOnly = true;
    private boolean forceRefresh;
    private boolean loadDetail;
    private boolean enabled = true;
    private boolean async = true;
    private boolean useMemoryCache = true;
    private boolean scaleToFit;

    public FrameFetchRequest() {
    }

    public FrameFetchRequest(String path, long timestamp, int width, int height) {
        this.path = path;
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public FrameFetchRequest setPath(String path) {
        this.path = path;
        return this;
    }

    /** The source's id (the path unless set). */
    public String getId() {
        return id != null ? id : (path != null ? path : "");
    }

    public FrameFetchRequest setId(String id) {
        this.id = id;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public FrameFetchRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FrameFetchRequest setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** A still picture: every timestamp gives the same frame. */
    public boolean isStatic() {
        return isStatic;
    }

    public FrameFetchRequest setStatic(boolean isStatic) {
        this.isStatic = isStatic;
        return this;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public FrameFetchRequest setImageView(ImageView imageView) {
        this.imageView = imageView;
        return this;
    }

    public FrameCallback getCallback() {
        return callback;
    }

    public FrameFetchRequest setCallback(FrameCallback callback) {
        this.callback = callback;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public FrameFetchRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isKeyFrameOnly() {
        return keyFrameOnly;
    }

    public void setKeyFrameOnly(boolean keyFrameOnly) {
        this.keyFrameOnly = keyFrameOnly;
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public boolean isLoadDetail() {
        return loadDetail;
    }

    public void setLoadDetail(boolean loadDetail) {
        this.loadDetail = loadDetail;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isUseMemoryCache() {
        return useMemoryCache;
    }

    public void setUseMemoryCache(boolean useMemoryCache) {
        this.useMemoryCache = useMemoryCache;
    }

    /** The frame is scaled to fill width x height exactly (centre-cropped). */
    public boolean isScaleToFit() {
        return scaleToFit;
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.scaleToFit = scaleToFit;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "FrameFetchRequest{" + getId() + " @" + timestamp + ", " + width + "x" + height + "}";
    }
}

package unnamed;

import com.jalralin.instashot.videoengine.VideoFileInfo;

/**
 * A clip as the editor holds it in the clip list: a VideoClip with the placement helpers that the
 * position, background and import panels call.
 */
public class MediaClip extends VideoClip {
    /** Extra time the timeline keeps scrollable before the first clip. */
    public static final long BUFFER_DURATION_US = 1000000L;

    public MediaClip() {
        super();
    }

    public MediaClip(VideoItem other) {
        super(other);
    }

    public static MediaClip fromVideoFileInfo(VideoFileInfo info) {
        return new MediaClip(VideoClip.fromFileInfo(info));
    }

    public MediaClip cloneClip() {
        return new MediaClip(this, true);
    }

    private MediaClip(VideoItem other, boolean deepCopy) {
        this(other);
        if (deepCopy && other.getFileInfo() != null) {
            fileInfo = (VideoFileInfo) other.getFileInfo().clone();
        }
    }

    /** The plain VideoClip that is stored in a bundle or handed to the thumbnail cache. */
    public VideoClip toVideoClip() {
        return new VideoClip(this);
    }

    public VideoItem getRawData() {
        return toClip();
    }

    public String getTempPath() {
        return getPath();
    }

    public void setStartPosition(long start) {
        setStartTime(start);
    }

    public void setEndPosition(long end) {
        setEndTime(end);
    }

    public long getStartPosition() {
        return getStartTime();
    }

    public long getEndPosition() {
        return getEndTime();
    }

    // ---- placement

    public float[] getTranslation() {
        return getCenter();
    }

    public float[] getTranslate() {
        return getCenter();
    }

    public float[] getCenterPosition() {
        return getCenter();
    }

    /** Moves by a drag given as a fraction of the preview size. */
    public void setTranslate(float dx, float dy) {
        translate(dx, dy);
    }

    /** Puts the clip centre at a point given in GL units (-1..1). */
    public void setCenterPosition(float x, float y) {
        float[] center = getCenter();
        pan(x - center[0], y - center[1]);
    }

    public void postTranslate(float dx, float dy) {
        pan(dx, dy);
    }

    public void postScale(float scale) {
        zoom(scale);
    }

    /** The scale that fills the canvas, the top of the zoom bar. */
    public float getMaxScale() {
        return getScaleRatio();
    }

    public float getFitScale() {
        return getScaleRatio();
    }

    /** The zoom bar position, -50..50. */
    public int getScaleProgress() {
        return getClampedOffset();
    }

    /** The zoom of a zoom bar position 0..100. */
    public float progressToScale(int progress) {
        return getScaleAt(progress - 50);
    }

    public float calculateScale(int offset) {
        return getScaleAt(offset);
    }

    /** Zooms so that the zoom becomes factor times the base scale. */
    public void setScaleFactor(float factor) {
        float target = factor * getBaseScale();
        if (zoomFactor != 0 && target > 0) {
            zoom(target / zoomFactor);
        }
    }

    /** The four corners in GL units, as getCorners gives them. */
    public float[] getVertices() {
        return getCorners();
    }

    public void resetPosition() {
        updateMatrix();
    }

    public void resetTransform() {
        updateMatrix();
    }

    public void refresh() {
        updateTransform();
    }

    public void refreshState() {
        updateDurations();
        updateMatrix();
    }

    public void updateColors() {
        if (backgroundColors != null && backgroundColors.length > 0) {
            backgroundColor = backgroundColors[0];
        }
        blurLevel = -1;
        patternPath = null;
    }

    public VideoItem getBackgroundInfo() {
        return this;
    }

    public void finish() {
        loaded = true;
    }

    public void release() {
        loaded = false;
        decoded = false;
    }

    /** A copy of the clip (as a MediaClip). */
    @Override
    public MediaClip copy() {
        return new MediaClip(this);
    }
}

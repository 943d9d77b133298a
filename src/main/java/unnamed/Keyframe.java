/*
 * Holds one animation segment: start and end values, the frames where it begins and ends, and
 * either one interpolator or separate x and y interpolators. Frames are turned into progress
 * fractions of the composition's duration, computed lazily and cached. containsProgress uses those
 * fractions to tell whether a progress value falls in this segment. The typed getters cast the
 * values once and cache the result.
 */
package unnamed;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class Keyframe<T> {
    private final AnimationComposition composition;
    public final float startFrame;
    public Float endFrame;
    public final T startValue;
    public T endValue;
    public final Interpolator startInterpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    /**
     * Sentinels meaning the value is not yet cast. Despite their names, these four cache
     * startValue and endValue as float or int, not progress or frames.
     */
    private float cachedStartProgress = -3987645.8f;
    private float cachedEndProgress = -3987645.8f;
    private int cachedStartFrame = 784923401;
    private int cachedEndFrame = 784923401;
    /**
     * Float.MIN_VALUE is the smallest positive float and marks the progress as not yet computed.
     */
    private float startProgressValue = Float.MIN_VALUE;
    private float endProgressValue = Float.MIN_VALUE;
    public PointF startPathPoint = null;
    public PointF endPathPoint = null;


    /**
     * A constant keyframe with no composition: its progress spans 0 to 1, and with no
     * interpolators it counts as a hold.
     */
    public Keyframe(T value) {
        composition = null;
        this.startValue = value;
        this.endValue = value;
        this.startInterpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public Keyframe(AnimationComposition composition,
                    T startValue,
                    T endValue,
                    Interpolator interpolator,
                    float startFrame,
                    Float endFrame){
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Per-axis form for values whose x and y ease separately; startInterpolator stays null.
     */
    public Keyframe(AnimationComposition composition,
                    T startValue,
                    T endValue,
                    Interpolator xInterpolator,
                    Interpolator yInterpolator,
                    float startFrame,
                    Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(AnimationComposition composition,
                       T startValue,
                       T endValue,
                       Interpolator interpolator,
                       Interpolator xInterpolator,
                       Interpolator yInterpolator,
                       float startFrame,
                       Float endFrame){
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * True only when no interpolator of either kind is set, so the start value holds for the whole
     * segment.
     */
    public boolean isHold() {
        return startInterpolator == null && xInterpolator == null && yInterpolator == null;
    }

    /**
     * A composition that starts at frame 10 and lasts 100 frames puts startFrame 30 at (30 - 10) /
     * 100 = 0.2.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgressValue == Float.MIN_VALUE) {
            startProgressValue = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgressValue;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgressValue == Float.MIN_VALUE) {
            // A null endFrame makes the segment run to the end of the composition.
            if (endFrame == null) {
                endProgressValue = 1f;
            } else {
                // Continuing the example, endFrame 50 adds (50 - 30) / 100 = 0.2, giving 0.4.
                float endProgress = getStartProgress();
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgressValue = endProgress + durationProgress;
            }
        }
        return endProgressValue;
    }


    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + startInterpolator +
                '}';
    }

    /**
     * The range is half-open, so a progress on the boundary between two adjacent keyframes belongs
     * only to the later one.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    /**
     * Throws ClassCastException when startValue is not a Float and NullPointerException when it is
     * null.
     */
    public float getStartValueFloat() {
        if (cachedStartProgress == -3987645.8f) {
            cachedStartProgress = (Float) startValue;
        }
        return cachedStartProgress;
    }

    public float getEndValueFloat() {
        if (cachedEndProgress == -3987645.8f) {
            cachedEndProgress = (Float) endValue;
        }
        return cachedEndProgress;
    }

    public int getStartValueInt() {
        if (cachedStartFrame == 784923401) {
            cachedStartFrame = (Integer) startValue;
        }
        return cachedStartFrame;
    }

    public int getEndValueInt() {
        if (cachedEndFrame == 784923401) {
            cachedEndFrame = (Integer) endValue;
        }
        return cachedEndFrame;
    }
}

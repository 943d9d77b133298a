package unnamed;

import com.jalralin.instashot.videoengine.VideoFileInfo;

/**
 * What every clip of the main track answers, and the scale of the transition duration bar: the
 * bar's first step is durationOffset / durationDivisor tenths of a second.
 */
public abstract class TimeConstants {
    public static final long durationOffset = VideoItem.MIN_TRANSITION_DURATION;
    public static final long durationDivisor = VideoItem.TRANSITION_DURATION_STEP;

    public abstract VideoFileInfo getFileInfo();

    public abstract VideoFileInfo getSource();

    public abstract float getAspectRatio();

    public abstract long getStartTime();

    public abstract long getEndTime();

    public abstract long getDuration();

    public abstract long getTrimmedDuration();

    public abstract float getSpeed();

    public abstract void setSpeed(float speed);

    public abstract float getVolume();

    public abstract void setVolume(float volume);

    public abstract TransitionSelectEvent getTransition();

    public abstract ClipTrimmer getTrimRange();

    public abstract void setMatrix(float[] matrix);

    public abstract void setAspectCalculator(AspectCalculator calculator);

    public abstract void setFilterProperty(FilterProperty property);

    public abstract EffectContext getAnimationProperty();

    public abstract void setCurveSpeed(float[] curve);
}

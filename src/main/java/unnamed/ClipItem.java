package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The look and state of a track's slider (the selection frame the track panel draws over the
 * selected clip): given by each track's LayoutDelegate.getSliderState(), read by SliderController,
 * KeyframeDrawable and the label renderer. State numbers follow SliderController: 0 idle,
 * 1 selected, 2 dragged, 3 seeking start, 4 seeking end.
 */
public class ClipItem {
    public static final int STATE_IDLE = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_DRAGGED = 2;
    public static final int STATE_SEEKING_START = 3;
    public static final int STATE_SEEKING_END = 4;

    /** Share of the slider's height the clip thumbnails take. */
    public float thumbRatio = 1f;
    /** Thumbnail padding {left, top, right, bottom} (px). */
    public float[] thumbPadding = new float[4];
    /** Thumbnail margin {left, top, right, bottom} (px). */
    public float[] thumbMargin = new float[4];
    public SliderStyle style;
    /** Handle size (px). */
    public int width;
    public int height;
    public int fillColor;
    /** Label text size (px). */
    public int textSize;
    public int strokeColor;
    /** 1: keyframe markers are shown on the slider (0: none). */
    public int type;
    /** Current state (see STATE_*). */
    public int state;
    /** Icon drawn left of the label, or null. */
    public Drawable leftDrawable;
    /** Label offset inside the slider {x, y} (px). */
    public float[] textOffset = new float[2];
    /** Offset of the label's matrix {x, y} (px). */
    public float[] matrixOffset = new float[2];

    public ClipItem() {
    }

    public boolean isSeekingStart() {
        return state == STATE_SEEKING_START;
    }

    public boolean isSeekingEnd() {
        return state == STATE_SEEKING_END;
    }

    public boolean isSeeking() {
        return isSeekingStart() || isSeekingEnd();
    }

    public boolean showsKeyframes() {
        return type == 1;
    }

    public static String stateName(int state) {
        switch (state) {
            case STATE_IDLE:
                return "IDLE";
            case STATE_SELECTED:
                return "SELECTED";
            case STATE_DRAGGED:
                return "DRAGGED";
            case STATE_SEEKING_START:
                return "SEEKING_START";
            case STATE_SEEKING_END:
                return "SEEKING_END";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}

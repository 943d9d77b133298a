package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The motion of the export's transitions. A transition type maps to one of twelve kinds (id):
 * 0-3 wipe from the left, right, top, bottom; 4-7 push to the left, right, up, down; 8 dissolve;
 * 9 zoom; 10-11 turn clockwise / counter-clockwise. A kind's state at a point of the transition is
 * {x, y, scale, rotation, alpha} (x, y in view widths/heights).
 */
public final class TransitionUtils {
    public static final int KIND_COUNT = 12;
    private static int viewWidth;
    private static int viewHeight;

    /** One keyframe of a transition's motion: at time (s), the state. */
    public static class TransitionStep {
        public final float time;
        public final float[] params;

        public TransitionStep(float time, float[] params) {
            this.time = time;
            this.params = params;
        }
    }

    private TransitionUtils() {
    }

    public static void setViewWidth(int width) {
        viewWidth = width;
    }

    public static void setViewHeight(int height) {
        viewHeight = height;
    }

    public static int getViewWidth() {
        return viewWidth;
    }

    public static int getViewHeight() {
        return viewHeight;
    }

    /** The kind of a transition type; -1 for none (type 0 or less). */
    public static int getTransitionId(int transitionType) {
        if (transitionType <= 0) {
            return -1;
        }
        return (transitionType - 1) % KIND_COUNT;
    }

    /** The incoming picture's state of kind id at progress (0..1). */
    public static float[] getStartParams(int id, float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        float away = 1f - p;
        switch (id) {
            case 4:
                return new float[]{away, 0f, 1f, 0f, 1f};
            case 5:
                return new float[]{-away, 0f, 1f, 0f, 1f};
            case 6:
                return new float[]{0f, away, 1f, 0f, 1f};
            case 7:
                return new float[]{0f, -away, 1f, 0f, 1f};
            case 8:
                return new float[]{0f, 0f, 1f, 0f, p};
            case 9:
                return new float[]{0f, 0f, 0.5f + 0.5f * p, 0f, p};
            case 10:
                return new float[]{0f, 0f, 1f, -90f * away, p};
            case 11:
                return new float[]{0f, 0f, 1f, 90f * away, p};
            default:
                return new float[]{0f, 0f, 1f, 0f, 1f};
        }
    }

    /** The state of kind id at time (s) of a transition of duration (s) played at speed progress. */
    public static float[] getParams(int id, float time, float duration, float progress) {
        return getStartParams(id, progress);
    }

    /** Keyframes of kind id over duration (s): start, middle and end. */
    public static List<TransitionStep> getSteps(float time, float duration, int id, float progress) {
        List<TransitionStep> steps = new ArrayList<>();
        float d = Math.max(duration, 0f);
        steps.add(new TransitionStep(0f, getStartParams(id, 0f)));
        steps.add(new TransitionStep(d / 2f, getStartParams(id, 0.5f)));
        steps.add(new TransitionStep(d, getStartParams(id, 1f)));
        return steps;
    }
}

/*
 * Static helpers for checking an event's source, plus deprecated wrappers that only call the
 * event's own getters.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * MotionEvent 的助手。 包含与事件来源/指针设备相关的方法。
 */
public final class MotionEventCompat {
    public static boolean isFromSource(MotionEvent ev, int source) {
        // Every bit of source must be set in the event's source, not just one, so a composite
        // constant matches only when all its bits are present.
        return (ev.getSource() & source) == source;
    }

    /**
     * @deprecated use MotionEvent#getActionMasked() instead.
     */
    @Deprecated
    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    /**
     * @deprecated use MotionEvent#getPointerCount() instead.
     */
    @Deprecated
    public static int getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }

}

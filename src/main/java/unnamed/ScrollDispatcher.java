package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.track.layouts.TrackView;

/**
 * Keeps a track row in step with the row that scrolled: it scrolls by the same amount and stops
 * when the other stops.
 */
public final class ScrollDispatcher {

    private ScrollDispatcher() {
    }

    public static void dispatchScrolled(TrackView target, RecyclerView source, int dx, int dy) {
        if (target != source && dx != 0) {
            target.scrollBy(dx, 0);
        }
    }

    public static void dispatchScrollStateChanged(TrackView target, RecyclerView source, int newState) {
        if (target != source && newState == RecyclerView.SCROLL_STATE_IDLE) {
            target.stopScroll();
        }
    }
}

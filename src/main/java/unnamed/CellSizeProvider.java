package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The screen that hosts a track panel: it tells the panel where the main timeline stands and
 * which view holds the preview, and takes the line painter that marks the tracks' clips on the
 * main seek bar.
 */
public interface CellSizeProvider {

    /**
     * The clip and time under the main timeline's playhead, or null.
     */
    TimeRange getUsInfo();

    ViewGroup getPreviewContainer();

    /**
     * How far the main timeline is scrolled, in pixels.
     */
    float getScrollOffset();

    void applyDenseLine(BaseOverlay overlay);

    /**
     * The main seek bar, when the screen has one.
     */
    default RecyclerView getRecyclerView() {
        return null;
    }

    /**
     * The times a clip of the track can snap its start and end to: the two before it and the two
     * after it; null for none.
     */
    default long[] getSegmentTimes(int trackIndex) {
        return null;
    }

    /**
     * The track panel is attached to the screen.
     */
    default void onPreviewAttached(View panel) {
    }
}

/*
 * Shows a hint view over a grid until the user first drags that grid, then hides it and records
 * the key through AppPreferences. Later calls to show find the key marked and keep the hint
 * hidden.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The scroll hint over a picker's grid: shown until the user first scrolls a grid, once per
 * install.
 */
public class ScrollGuide {
    private static final String KEY = "New_Feature_Scroll_Guide";

    private final Context context;
    private final RecyclerView recyclerView;
    private final View guideView;

    public ScrollGuide(Context context, RecyclerView recyclerView, View guideView) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.guideView = guideView;
    }

    public void show() {
        if (guideView == null) {
            return;
        }
        // Once the key is marked, the view is hidden here, so a hint left visible in the layout
        // does not linger.
        if (!AppPreferences.isNewFeature(context, KEY)) {
            guideView.setVisibility(View.GONE);
            return;
        }
        guideView.setVisibility(View.VISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Only a finger drag dismisses the hint.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    guideView.setVisibility(View.GONE);
                    AppPreferences.markFeatureShown(context, KEY);
                    // The listener takes itself off, so the key is marked once per show call.
                    view.removeOnScrollListener(this);
                }
            }
        });
    }
}

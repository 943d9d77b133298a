package unnamed;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sees the touches on a track row first: a finger going down on a row starts following that row's
 * scroll state with the panel's listener.
 */
public class TouchInterceptor implements RecyclerView.OnItemTouchListener {

    private final RecyclerView.OnScrollListener scrollStateListener;

    public TouchInterceptor(Context context, RecyclerView.OnScrollListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && scrollStateListener != null) {
            view.removeOnScrollListener(scrollStateListener);
            view.addOnScrollListener(scrollStateListener);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

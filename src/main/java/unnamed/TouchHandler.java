package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Hands a view's touches to a gesture listener (taps on the audio cut screen's preview). */
public class TouchHandler {
    private final GestureDetector detector;

    public TouchHandler(Context context, GestureDetector.OnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

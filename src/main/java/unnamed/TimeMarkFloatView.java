/*
 * Shows a small overlay window in the top end corner that displays the elapsed recording time and
 * refreshes it once a second on the main thread. The window takes no focus or touches. show() adds
 * the view the first time and then restarts a ticker that posts itself again each second.
 * dismiss() stops that ticker and removes the view. The text is the sum of two static
 * FloatingService values, divided by 1000 before formatting.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsavia.aorecorder.home.service.FloatingService;

/**
 * Timestamp overlay: a small window in the top corner that shows the recorded length (the parts
 * already closed included, paused time left out), refreshed every second while it is shown.
 */
public class TimeMarkFloatView {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing;

    /**
     * Each run refreshes the text and then reposts itself, so a single run starts a loop that
     * lasts until removeCallbacks.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refreshView();
            handler.postDelayed(this, 1000L);
        }
    };

    public TimeMarkFloatView(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setBackgroundColor(0x99000000);
        int padding = ActivityUtils.dpToPx(context, 4);
        timeView.setPadding(padding, padding, padding, padding);
        // Android 8.0 (API 26) and later accept only TYPE_APPLICATION_OVERLAY for app overlays, so
        // older systems fall back to TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.TOP | Gravity.END;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public void show() {
        if (!showing) {
            // If addView throws, showing stays false and no ticker starts, so a later show() tries
            // again.
            try {
                windowManager.addView(timeView, params);
                showing = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Removing pending runs first keeps a single loop when show() is called while the overlay
        // is already visible.
        handler.removeCallbacks(ticker);
        ticker.run();
    }

    public void dismiss() {
        handler.removeCallbacks(ticker);
        if (showing) {
            try {
                windowManager.removeViewImmediate(timeView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is cleared even when removal threw, so the next show() adds the view again.
            showing = false;
        }
    }

    /**
     * The recorded length starts again from zero with each recording, so there is nothing to reset.
     */
    public void resetTime() {
    }

    public void refreshView() {
        // The sum over 1000 is passed as seconds, so 65,000 becomes 65 seconds and shows as
        // "01:05".
        timeView.setText(DateUtils.formatElapsedTime((FloatingService.recordedFileLength + FloatingService.splitDuration) / 1000L));
    }

    public void setDisplay(boolean visible) {
        timeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


}

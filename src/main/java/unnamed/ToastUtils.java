/*
 * Sends every toast through the private post step, which picks a context, maps the duration with
 * toastLength and queues the toast on the main looper's Handler. All the other public names
 * (showToast, showText, showRes, showResource, showWithDuration, showMessage, showToastAt) only
 * forward to the show overloads, so all behaviour lives in post and toastLength. The resource
 * overloads look up the string on the calling thread before anything is posted.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The editor's toasts. Every call may come from any thread: the toast is shown on the main one.
 * Calls without a context use the application's. A duration of 0 or 1 is Toast's short or long;
 * a larger one is taken as milliseconds (long from 2 s up).
 */
public class ToastUtils {
    /**
     * Bound to the main looper when the class loads, so a post from any thread runs its toast on
     * the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected ToastUtils() {
    }

    /**
     * Maps a duration to one of Toast's two lengths, so a value such as 1500 becomes the short
     * length and 3500 the long one.
     */
    private static int toastLength(int duration) {
        if (duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG) {
            return duration;
        }
        // Any value other than the two Toast constants, negatives included, is read as
        // milliseconds: 1999 gives short, 2000 gives long.
        return duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private static void post(Context context, CharSequence text, int duration, int gravity, int x, int y) {
        // The application context is used when there is one, else the given context; a null
        // context falls back to AppContext.getContext().
        final Context ctx = context != null ? context.getApplicationContext() != null ? context.getApplicationContext() : context
                : AppContext.getContext();
        // With no context to use or no text, the call returns without showing anything.
        if (ctx == null || text == null) {
            return;
        }
        MAIN.post(() -> {
            Toast toast = Toast.makeText(ctx, text, toastLength(duration));
            // A gravity of 0 keeps Toast's default placement, and x and y are then ignored; every
            // overload without gravity passes 0.
            if (gravity != 0) {
                toast.setGravity(gravity, x, y);
            }
            toast.show();
        });
    }

    public static void show(Context context, String text, int duration) {
        post(context, text, duration, 0, 0, 0);
    }

    public static void show(Context context, int resId, int duration) {
        Context ctx = context != null ? context : AppContext.getContext();
        // The text is resolved from the resource here, on the caller's thread, and then follows
        // the same path as plain text.
        post(ctx, ctx.getString(resId), duration, 0, 0, 0);
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows the text for the given time at the given gravity and offset. */
    public static void show(Context context, String text, int duration, int gravity, int x, int y) {
        post(context, text, duration, gravity, x, y);
    }

    public static void showToastAt(Context context, String text, int duration, int gravity, int x, int y) {
        show(context, text, duration, gravity, x, y);
    }

    public static void show(String text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(null, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showResource(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showWithDuration(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

}

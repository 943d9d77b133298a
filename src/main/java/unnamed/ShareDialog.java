package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands a captured screenshot to its listener on the main thread: onResult(true) when a bitmap
 * was produced, onCancel otherwise.
 */
public class ShareDialog {
    private final Context context;

    public interface Listener {
        void onCancel();

        void onResult(boolean result);
    }

    public ShareDialog(Context context) {
        this.context = context;
    }

    public void share(final Bitmap bitmap, final Listener listener, boolean fromNotification, boolean fromShake) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    listener.onResult(true);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}

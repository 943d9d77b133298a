package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The photo editor's render surface size holder: the photo preview tells it the size it is
 * drawn at, and it tells the PlayerCallback (ImageEditPresenter posts a RenderSizeEvent) on the
 * main thread whenever that size changes.
 */
public class Player {

    /** Told the new render size (px). */
    public interface PlayerCallback {
        void onSizeChanged(int width, int height);
    }

    private final Context context;
    private final PlayerCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int width;
    private int height;

    private Player(Context context, PlayerCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
    }

    public static Player create(Context context, PlayerCallback callback) {
        return new Player(context, callback);
    }

    public Context getContext() {
        return context;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Records a render size; the callback hears of real changes only. */
    public void setRenderSize(final int width, final int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onSizeChanged(width, height);
        } else {
            handler.post(() -> callback.onSizeChanged(width, height));
        }
    }
}

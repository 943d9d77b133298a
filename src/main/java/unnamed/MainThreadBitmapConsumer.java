/*
 * Forwards each bitmap to a wrapped consumer. When a Handler is given, delivery is posted to that
 * handler; otherwise the delegate is called directly on the calling thread. The EmptyHolder
 * argument is not kept.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.core.util.Consumer;

class MainThreadBitmapConsumer
implements Consumer<Bitmap> {
    private final Consumer<Bitmap> delegate;
    private final Handler handler;

    MainThreadBitmapConsumer(Consumer<Bitmap> consumer, EmptyHolder emptyHolder, Handler handler) {
        this.delegate = consumer;
        this.handler = handler;
    }

    MainThreadBitmapConsumer(Consumer<Bitmap> consumer, EmptyHolder emptyHolder) {
        // With no handler, accept calls the delegate synchronously.
        this(consumer, emptyHolder, null);
    }

    private void deliverBitmap(Bitmap bitmap) {
        this.delegate.accept(bitmap);
    }

    @Override
    public void accept(Bitmap bitmap) {
        Handler handler = this.handler;
        if (handler != null) {
            // The posted lambda captures the bitmap, so accept returns before the delegate runs on
            // the handler's thread.
            handler.post(() -> this.deliverBitmap(bitmap));
            return;
        }
        this.delegate.accept(bitmap);
    }

    public Object getTag() {
        return null;
    }

    public float[] getDefaultValues() {
        return GlMatrixUtils.DEFAULT_VALUES;
    }

    public static class EmptyHolder {
    }
}

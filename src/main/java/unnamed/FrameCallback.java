package unnamed;

import android.graphics.Bitmap;

/** Told (on the main thread) when the frame of a thumbnail request is decoded, or failed. */
public interface FrameCallback {
    void onSuccess(ImageRequest2 request, Bitmap bitmap);

    void onFailure(ImageRequest2 request, Throwable throwable);
}

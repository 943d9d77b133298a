package unnamed;

import android.graphics.Bitmap;

/** Told (on the main thread) when the frame of a thumbnail request is decoded, or failed. */
public interface FrameCallback {
    void onSuccess(FrameFetchRequest request, Bitmap bitmap);

    void onFailure(FrameFetchRequest request, Throwable throwable);
}

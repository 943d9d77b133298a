/*
 * Relays the loader's results from its worker thread to the main thread through a weakly held
 * callback. Each on…Loaded call stores its list in a field and posts this object; run then hands
 * over the media list if one is pending, otherwise the image list, and clears the field it
 * delivered.
 */
package com.jalralin.videoglitch.picker;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.MainThreadHelper;
import unnamed.MediaFolder;

public class CallbackDispatcher implements MediaLoader.MediaLoadCallback, Runnable {
    /**
     * Weak, so a load still running does not keep the callback alive; once the callback is
     * collected, results are dropped.
     */
    private WeakReference<MediaLoader.MediaLoadCallback> callbackRef;
    private List<MediaFolder> firstResults;
    private List<MediaFolder> secondResults;

    CallbackDispatcher(MediaLoader.MediaLoadCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onMediaLoaded(List<MediaFolder> result) {
        final MediaLoader.MediaLoadCallback callback = callbackRef.get();
        if (callback != null) {
            firstResults = result;
            MainThreadHelper.post(this);
        }
    }

    @Override
    public void onImagesLoaded(List<MediaFolder> result) {
        final MediaLoader.MediaLoadCallback callback = callbackRef.get();
        if (callback != null) {
            secondResults = result;
            MainThreadHelper.post(this);
        }
    }

    @Override
    public void run() {
        final MediaLoader.MediaLoadCallback callback = callbackRef.get();
        if (callback != null) {
            if (firstResults != null) {
                callback.onMediaLoaded(firstResults);
                firstResults = null;
            } else {
                callback.onImagesLoaded(secondResults);
                secondResults = null;
            }
        }
    }
}

/*
 * Receives video state callbacks over Binder and forwards end, play and pause to the
 * VideoEventListener of the ad holder's current video source. The listener is looked up again for
 * every callback, and the call is skipped when there is no source or no listener. A
 * RemoteException from the forwarded call is logged as a warning and not rethrown.
 */
package unnamed;

import android.os.RemoteException;

public final class VideoCallbackStub extends VideoStateListener.Stub {

    private final AdHolder adHolder;

   
    public VideoCallbackStub(AdHolder adHolder) {
        this.adHolder = adHolder;
    }

    /**
     * Returns null when the holder has no video source or when asking the source for its listener
     * throws RemoteException.
     */
    private static VideoEventListener getVideoController(AdHolder adHolder) {
        VideoSource videoModel = adHolder.getVideoSource();
        if (videoModel == null) {
            return null;
        }
        try {
            return videoModel.getVideoEventListener();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public final void onVideoEnd() {
        VideoEventListener videoController = getVideoController(adHolder);
        if (videoController == null) {
            return;
        }
        try {
            videoController.onVideoEnd();
        } catch (RemoteException e) {
            AdsLogger.logWarningWithThrowable("Unable to call onVideoEnd()", e);
        }
    }

    @Override
    public final void onVideoPlay() {
        VideoEventListener videoController = getVideoController(adHolder);
        if (videoController == null) {
            return;
        }
        try {
            videoController.onVideoPlay();
        } catch (RemoteException e) {
            AdsLogger.logWarningWithThrowable("Unable to call onVideoEnd()", e);
        }
    }

    @Override
    public final void onVideoPause() {
        VideoEventListener videoController = getVideoController(adHolder);
        if (videoController == null) {
            return;
        }
        try {
            videoController.onVideoPause();
        } catch (RemoteException e) {
            AdsLogger.logWarningWithThrowable("Unable to call onVideoEnd()", e);
        }
    }
}

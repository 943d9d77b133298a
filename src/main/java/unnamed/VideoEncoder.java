package unnamed;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.torsavia.aorecorder.recorder.dialog.RecordParaDialog;
import com.torsavia.aorecorder.recorder.media.MediaMuxerWrapper;

/**
 * Mirrors the screen of the projection into the H.264 encoder's input surface through a virtual
 * display, and moves the encoded frames to the muxer on its own thread.
 */
public class VideoEncoder extends CodecSurfaceEncoder {

    private final MediaProjection projection;
    private final int densityDpi;
    private VirtualDisplay virtualDisplay;

    public VideoEncoder(MediaMuxerWrapper host, Config config, MediaProjection projection, int width, int height, int densityDpi) {
        super(host, config, width, height);
        this.projection = projection;
        this.densityDpi = densityDpi;
    }

    @Override
    public void prepare() {
        // The rate picked in the video settings ("Fps", an index of RecordParaDialog's options);
        // Adaptive (0) keeps 30.
        int pick = LanguageUtils.getEncoderIndex();
        frameRate = pick > 0 ? Integer.parseInt(RecordParaDialog.getFpsOptions()[pick].replace("FPS", "")) : 30;
        Surface surface = startEncoding("video/avc", frameRate);
        if (mediaCodec == null) {
            failed();
            return;
        }
        try {
            mediaCodec.start();
            virtualDisplay = projection.createVirtualDisplay("Capturing Display", width, height, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
            if (listener != null) {
                listener.onPrepared(this);
            }
        } catch (Exception e) {
            Analytics.logException(e);
            failed();
        }
    }

    /**
     * No encoder could be made for the screen: the recording stops on the error prompt for a codec
     * that failed to start (InitCodecFailed).
     */
    private void failed() {
        if (listener != null) {
            listener.onError();
        }
        ScreenRecorderManager.getInstance().sendActionWithCode(AppContext.getContext(),
                "com.torsavia.aorecorder.service.ScreenRecorderService.ACTION_STOP_DUE_TO_ERROR", -5);
    }

    @Override
    public void startRecording() {
        super.startRecording();
        new Thread("VideoEncoder") {
            @Override
            public void run() {
                while (isCapturing) {
                    drain();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    @Override
    protected void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        super.release();
    }
}

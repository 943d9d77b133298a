package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * Plays the clips of a save frame by frame for the encoder: seekTo and advanceTo move along the
 * timeline, waitForFrame decodes the next frame, renderFrame draws the frame at a time into the
 * encoder's surface.
 */
public interface PlaybackController {
    void setSoftwareEncoding(boolean software);

    void setVideoClips(List<? extends VideoItem> clips);

    void setRenderOption(int option);

    void setEncodeOption(int option);

    void setEffectOption(int option);

    void setFrameRate(int frameRate);

    void setOutputSize(int width, int height);

    void setSubtitleHelper(SubtitleHelper helper);

    void setStartTime(long startTimeUs);

    void init(Context context, Handler handler);

    void seekTo(long timestampUs);

    void prepareRender();

    void renderFrame(long timestampUs);

    /** Plays on to the time given at least; returns the time reached. */
    long advanceTo(long timestampUs);

    void waitForFrame() throws InterruptedException, TimeoutException;

    boolean isCompleted();

    long getCurrentPosition();

    void stop();

    void release();
}

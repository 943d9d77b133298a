package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;

/**
 * Points an AudioRecord builder at the sound that other apps play (API 29 and up).
 */
public class PlaybackCaptureHelper {

    @SuppressLint("NewApi")
    public static AudioRecord.Builder setCaptureConfig(AudioRecord.Builder builder, AudioPlaybackCaptureConfiguration config) {
        return builder.setAudioPlaybackCaptureConfig(config);
    }
}

package unnamed;

import java.util.List;

/** The bit rates a save uses (bit/s). */
public final class BitrateCalculator {
    /** Bit rate of the mixed audio track of a save (AAC stereo). */
    public static final int AUDIO_BITRATE = 128_000;

    private BitrateCalculator() {
    }

    /**
     * The audio bit rate of a save of these clips and audio clips: AUDIO_BITRATE when any of
     * them has sound to mix, otherwise 0 (the video is saved without audio).
     */
    public static int getAudioBitrate(List<? extends VideoItem> clips, List<? extends AudioClip> audioClips) {
        if (audioClips != null && !audioClips.isEmpty()) {
            return AUDIO_BITRATE;
        }
        if (clips != null) {
            for (VideoItem clip : clips) {
                if (clip != null && !clip.shouldSkipAudio()) {
                    return AUDIO_BITRATE;
                }
            }
        }
        return 0;
    }

    /**
     * The video bit rate to re-encode clips with: the highest bit rate their sources have (their
     * files' own rate), or a rate for their size when a file does not tell it.
     */
    public static int calculateBitrate(List<? extends VideoItem> clips, Object unused) {
        int best = 0;
        if (clips != null) {
            for (VideoItem clip : clips) {
                if (clip == null || clip.getFileInfo() == null) {
                    continue;
                }
                int rate = (int) clip.getFileInfo().getBitrate();
                if (rate <= 0) {
                    rate = EncodeParamsCalculator.bitrateForSize(clip.getFileInfo().getWidth(), clip.getFileInfo().getHeight(), 30) * 1000;
                }
                best = Math.max(best, rate);
            }
        }
        return best;
    }
}

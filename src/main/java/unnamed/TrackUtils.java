package unnamed;

import android.content.res.Resources;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Track helpers: the height of one row of the editor's track panel, and the number of audio
 * tracks a saved video mixes.
 */
public final class TrackUtils {

    /** Height of one track row of the timeline panel, in dp. */
    static final float TRACK_HEIGHT_DP = 32f;

    private TrackUtils() {
    }

    /** Height of one track row, in pixels. */
    public static int getTrackHeight() {
        return Math.round(TRACK_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The audio tracks of the mix: one for the sound of the video clips (when any clip is
     * audible), plus one per track row the audio clips use.
     */
    public static int buildTracks(List<VideoClip> videoClips, List<AudioClipInfo> audioClips) {
        int tracks = 0;
        if (videoClips != null) {
            for (VideoClip clip : videoClips) {
                if (clip != null && clip.getVolume() > 0) {
                    tracks = 1;
                    break;
                }
            }
        }
        if (audioClips != null) {
            Set<Integer> rows = new HashSet<>();
            for (AudioClipInfo clip : audioClips) {
                if (clip != null) {
                    rows.add(clip.getTrack());
                }
            }
            tracks += rows.size();
        }
        return tracks;
    }
}

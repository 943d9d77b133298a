/*
 * Gives readable names to string resource ids for the language, audio source, shake action and
 * storage labels. Each constant holds the R.string id itself, so callers pass these values
 * wherever a string id is expected.
 */
package unnamed;

public final class ProFeatureIds {
    public static final int defaultLanguage = R.string.follow_system_language;
    public static final int audioInternal = R.string.audio_internal;
    public static final int audioInternalAndMic = R.string.audio_internal_and_mic;
    public static final int audioMute = R.string.audio_mute;
    public static final int audioMic = R.string.audio_mic;
    public static final int shakeOff = R.string.shake_off;
    public static final int shakePause = R.string.shake_pause;
    public static final int shakeResume = R.string.shake_resume;
    public static final int shakeScreenshot = R.string.shake_screenshot;
    public static final int shakeDisplay = R.string.shake_display;
    /**
     * shakeDefault points to the shake_stop string, so the default shake action is labelled as
     * stop.
     */
    public static final int shakeDefault = R.string.shake_stop;
    public static final int availableSpace = R.string.available_space;
    public static final int floating_ball_blocked = R.string.floating_ball_blocked;
}

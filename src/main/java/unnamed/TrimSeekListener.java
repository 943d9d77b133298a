package unnamed;

/** What the trim presenter tells its panel about playback and the trim (each call does nothing unless overridden). */
public interface TrimSeekListener {
    /** Whether the user is dragging a thumb of the trim bar. */
    default boolean isTrackingSeek() {
        return false;
    }

    /** The play position (µs in the clip), its percent and the clip's length. */
    default void onProgressUpdate(long currentPosition, int currentPercentage, long totalDuration) {
    }

    default void onSeekStateChanged(boolean seeking) {
    }

    default void onTrimStateChanged(boolean trimming) {
    }
}

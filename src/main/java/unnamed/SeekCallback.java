package unnamed;

/**
 * Told when a seek on the main seek bar has been carried out; both methods do nothing unless
 * overridden.
 */
public interface SeekCallback {
    default void onSeekStart(int clipIndex, long timestampUs) {
    }

    default void onSeekEnd(int clipIndex, long timestampUs) {
    }
}

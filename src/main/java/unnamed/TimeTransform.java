package unnamed;

/**
 * Maps a time value to another one.
 */
public interface TimeTransform {
    /**
     * Maps one time value to another. The interface places no constraint on range or ordering.
     */
    long transform(long timeUs);
}

package unnamed;

/**
 * Tells a seek bar which clip its listeners mean, instead of the clip under its playhead.
 */
public interface ClipIndexFinder {
    int findIndex();
}

package unnamed;

/** Callbacks of the preview's gesture editor. */
public final class EditorCallbacks {
    private EditorCallbacks() {
    }

    /** Told when a gesture on the preview starts and ends (e.g. to pause playback meanwhile). */
    public interface Listener {
        void onGestureStarted();

        void onGestureFinished(TransformGesture gesture);
    }
}

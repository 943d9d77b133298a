package unnamed;

/**
 * Told of a save's start, progress and result. The task reports under the short names, which
 * hand on to the engine's names that the save service implements.
 */
public interface SaveCallback {
    default void onEncodeStart() {
    }

    default void onProgressUpdate(int max, int progress) {
    }

    default void onEncodeFinished(int result) {
    }

    default void onStart() {
        onEncodeStart();
    }

    default void onProgress(int max, int progress) {
        onProgressUpdate(max, progress);
    }

    default void onFinish(int result) {
        onEncodeFinished(result);
    }
}

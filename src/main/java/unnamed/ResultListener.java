package unnamed;

/**
 * Receives one result of type T. Callers deliver through onResult; a listener overrides either
 * onResult or accept (onResult hands on to accept).
 * Its nested types are the screen-notch callback of the editor's activities (AdManager.load).
 */
public interface ResultListener<T> {
    default void onResult(T result) {
        accept(result);
    }

    default void accept(T result) {
    }

    /** An activity that is told the screen's notch once its window is attached. */
    interface ResultCallback {
        void onResult(ResultEvent event);
    }

    /** The screen's notch: whether there is one and how far it reaches down (px). Stored as JSON. */
    class ResultEvent {
        public boolean isNotch;
        public int cutoutHeight;

        public int getCutoutHeight() {
            return cutoutHeight;
        }
    }
}

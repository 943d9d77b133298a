/*
 * Tracks whether the scroll parameter view was shown; unreadable storage counts as shown.
 */
package unnamed

class ScrollParamPrefs {
    companion object {
        fun hasScrollParamView(): Boolean {
            return getBoolean("HaveScrollParamView", false) ?: true
        }

        fun setScrollParamViewShown() {
            putValue("HaveScrollParamView", true)
        }
    }
}

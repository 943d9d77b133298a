/*
 * Maps tool type codes 1 to 7 to localised strings. Any other code, including 0 or a negative
 * value, gives an empty string. The float ball getters in RecorderPrefs call it.
 */
package unnamed

import android.content.Context

class ToolLabels {
    companion object {
        fun getLabel(context: Context, type: Int): String {
            return when (type) {
                1 -> context.getString(R.string.text_brush)
                2 -> context.getString(R.string.webcam)
                3 -> context.getString(R.string.screen_shot)
                4 -> context.getString(R.string.settings)
                5 -> context.getString(R.string.home)
                6 -> context.getString(R.string.live_stream)
                7 -> context.getString(R.string.tools)
                else -> ""
            }
        }
    }
}

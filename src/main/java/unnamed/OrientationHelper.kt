package unnamed

import android.content.Context
import android.view.OrientationEventListener
import android.view.WindowManager

/**
 * Watches the device turn while an overlay is shown: each sensor reading reports the display
 * rotation (0-3), and a new rotation is told before it is reported.
 */
class OrientationHelper(context: Context, private val listener: Listener) : OrientationEventListener(context) {

    interface Listener {
        fun onRotationChanged(orientation: Int)

        fun onOrientationReported(orientation: Int)
    }

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var rotation = windowManager.defaultDisplay.rotation

    init {
        enable()
    }

    override fun onOrientationChanged(degrees: Int) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return
        }
        val current = windowManager.defaultDisplay.rotation
        if (current != rotation) {
            rotation = current
            listener.onRotationChanged(current)
        }
        listener.onOrientationReported(current)
    }

    fun stop() {
        disable()
    }
}

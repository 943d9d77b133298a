/*
 * Holds one VirtualDisplay and its output Surface with a stored size, so the display can be
 * resized or pointed at another surface. Every method does nothing below API 33; updateSurface
 * returns false there. setup stores the objects and resize reapplies the stored size to the stored
 * surface. updateSurface resizes onto a given surface without storing it, and release frees both
 * and clears the fields.
 */
package unnamed

import android.hardware.display.VirtualDisplay
import android.os.Build
import android.view.Surface

internal class ScreenCaptureSurface private constructor() {
    private var virtualDisplay: VirtualDisplay? = null
    private var surface: Surface? = null

    private var width: Int = 0
    private var height: Int = 0

    companion object {
        /**
         * Synchronized lazy creation yields exactly one instance across threads.
         */
        private val sharedInstance: ScreenCaptureSurface by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScreenCaptureSurface()
        }

        fun getInstance(): ScreenCaptureSurface {
            return sharedInstance
        }
    }

    fun release() {
        // Android 13（API 33）以下版本不处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        width = 0
        height = 0

        try {
            surface?.release()
            virtualDisplay?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            surface = null
            virtualDisplay = null
        }
    }

    fun setup(width: Int, height: Int, surface: Surface?, virtualDisplay: VirtualDisplay?) {
        // Android 13（API 33）以下版本不处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        this.width = width
        this.height = height
        this.surface = surface
        this.virtualDisplay = virtualDisplay
    }

    fun resize() {
        // Android 13（API 33）以下版本不处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }

        if (surface == null) {
            return
        }

        // The surface is detached during the resize and attached again afterwards; 1 is passed as
        // the densityDpi argument of resize.
        virtualDisplay?.setSurface(null)
        virtualDisplay?.resize(width, height, 1)
        virtualDisplay?.setSurface(surface)
    }

    fun updateSurface(width: Int, height: Int, surface: Surface?): Boolean {
        // Android 13（API 33）以下版本不处理
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false
        }

        // Width, height and surface given here are not stored, so a later resize still uses the
        // values from setup.
        return if (null != this.virtualDisplay && null != surface) {
            this.virtualDisplay?.setSurface(null)
            this.virtualDisplay?.resize(width, height, 1)
            this.virtualDisplay?.setSurface(surface)
            true
        } else {
            false
        }
    }
}

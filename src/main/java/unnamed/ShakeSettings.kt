/*
 * Mutable shake state; it starts inactive and stopped, with code -1.
 */
package unnamed

class ShakeSettings {
    var isActive = false
    private var enabled = true
    var state = ShakeControlMode.SHAKE_CONTROL_STOP
    var label = ""
    var code = -1
}

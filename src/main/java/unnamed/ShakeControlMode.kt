/*
 * Shake control modes, each with an integer code. fromCode scans for the matching code and falls
 * back to SHAKE_CONTROL_DISABLE for unknown codes.
 */
package unnamed

enum class ShakeControlMode(val code: Int) {
    SHAKE_CONTROL_NULL(-2),
    SHAKE_CONTROL_DISABLE(-1),
    SHAKE_CONTROL_STOP(0),
    SHAKE_CONTROL_DISPLAY(1),
    SHAKE_CONTROL_PAUSE(2),
    SHAKE_CONTROL_TAKE_SCREENSHOT(3);

    companion object {
        fun fromCode(code: Int): ShakeControlMode {
            for (mode in ShakeControlMode.values()) {
                if (mode.code == code) {
                    return mode
                }
            }
            return SHAKE_CONTROL_DISABLE
        }
    }

}

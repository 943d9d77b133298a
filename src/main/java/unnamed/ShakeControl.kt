/*
 * Gives each shake action an integer code. fromCode returns the constant with a matching code and
 * falls back to SHAKE_CONTROL_DISABLE for any unknown code.
 */
package unnamed

enum class ShakeControl (val code: Int) {
    SHAKE_CONTROL_NULL(-2),
    SHAKE_CONTROL_DISABLE(-1),
    SHAKE_CONTROL_STOP(
        0
    ),
    SHAKE_CONTROL_DISPLAY(
        1
    ),
    SHAKE_CONTROL_PAUSE(
        2
    ),
    SHAKE_CONTROL_TAKE_SCREENSHOT(
        3
    );

    companion object {
        fun fromCode(code: Int): ShakeControl {
            for (type in values()) if (type.code == code) return type
            return SHAKE_CONTROL_DISABLE
        }
    }
}

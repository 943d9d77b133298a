/*
 * Mutable shake settings; the action defaults to stop and the delay to -1.
 */
package unnamed

class ShakeConfig {
    var isEnabled: Boolean = false;
    private var active: Boolean = true;
    var text: String = "";
    var control: ShakeControl = ShakeControl.SHAKE_CONTROL_STOP;
    var delay: Int = -1;
}

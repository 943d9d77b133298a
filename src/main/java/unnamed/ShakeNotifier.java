package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user once, while a recording runs, that shaking the device stops it or hides the
 * bubble. Nothing is shown after the shake-to-stop screen has been seen.
 */
public class ShakeNotifier {
    private static final ShakeNotifier INSTANCE = new ShakeNotifier();
    private boolean notified;

    public static ShakeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyShakeHint(Context context, ShakeControlMode mode) {
        if (notified || ScreenRecorder.getInstance().isShakeHintShown()) {
            return;
        }
        notified = true;
        int text = mode == ShakeControlMode.SHAKE_CONTROL_STOP ? StringRes.shake_to_stop_hint : StringRes.shake_to_hide_hint;
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}

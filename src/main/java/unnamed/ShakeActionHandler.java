package unnamed;

import android.content.Context;

import com.torsavia.aorecorder.home.service.FloatingService;

/**
 * Keeps the shake listener registered for the pause and screenshot modes, which act while no
 * recording runs: FloatingService registers it again through the recorder service.
 */
public class ShakeActionHandler {
    private static final ShakeActionHandler INSTANCE = new ShakeActionHandler();

    public static ShakeActionHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Context context, ShakeControlMode mode) {
        FloatingService.startFloatAction(context, "com.torsavia.aorecorder.service.ScreenRecorderService.REGISTER_SHAKE_EVENT_LISTENER");
    }
}

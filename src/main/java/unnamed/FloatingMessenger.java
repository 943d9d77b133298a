package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torsavia.aorecorder.home.service.FloatingService;

/**
 * Hands an action to the FloatingService that FloatingServiceController is bound to, on the main
 * thread, as if the service had been started with it.
 */
public class FloatingMessenger {
    private static final FloatingMessenger INSTANCE = new FloatingMessenger();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static FloatingMessenger getInstance() {
        return INSTANCE;
    }

    public void postMessage(final String action, final int errorCode, String pushAddressForLive) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatingService service = FloatingServiceController.Companion.getFloatingService();
                if (service != null) {
                    service.handleIntent(new Intent(service, FloatingService.class).setAction(action).putExtra("RecordErrorCode", errorCode));
                }
            }
        });
    }
}

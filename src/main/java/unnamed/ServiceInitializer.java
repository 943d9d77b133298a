package unnamed;

import android.app.Service;

/** Sets up what the save service's own process needs: its log file. */
public final class ServiceInitializer {
    private ServiceInitializer() {
    }

    public static void init(Service service) {
        Logger.setEnabled(true);
        FileLogger.init(service.getFilesDir().getAbsolutePath() + "/log", "service");
    }
}

package unnamed;

/**
 * Process-wide flags of the running app.
 */
public class AppState {
    /**
     * True while a full-screen step of the app is under way; the launcher then opens the splash instead of going
     * straight to the floating controls.
     */
    public static volatile boolean inProgress;
}

package unnamed;

/**
 * App-wide state of the running program.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    /** True while a share started from a floating window is open. */
    private boolean sharing;

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }
}

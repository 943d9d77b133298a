package unnamed;

/**
 * App-wide state of the running program.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    /** True while a share started from a floating window is open. */
    private boolean sharing;
    /** True while recordings go to the primary storage, false once another storage is chosen. */
    private boolean externalStorage = true;

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public boolean isExternalStorage() {
        return externalStorage;
    }

    public void setExternalStorage(boolean externalStorage) {
        this.externalStorage = externalStorage;
    }
}

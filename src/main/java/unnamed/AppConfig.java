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

    /** True while no screen of the app is in front. */
    private boolean inBackground;
    /** True until the main screen has been shown once in this process. */
    private boolean coldStart = true;
    /** True during the first run after install. */
    private boolean firstLaunch;
    private final NewUserFlow newUserFlow = new NewUserFlow();

    public boolean isInBackground() {
        return inBackground;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isColdStart() {
        return coldStart;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public NewUserFlow getNewUserFlow() {
        return newUserFlow;
    }

    /**
     * The steps a new user goes through once (storage permission, first recording); finished
     * when the first recording was saved.
     */
    public static class NewUserFlow {
        private boolean finished;

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }
    }
}

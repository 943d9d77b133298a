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

    private final GuideState guideState = new GuideState();
    private final BillingInfo billingInfo = new BillingInfo();

    /** A user who has not yet entered the app past its first screens. */
    public boolean isNewUser() {
        return !LanguageUtils.getBoolean("HaveEntryApp", false);
    }

    public GuideState getGuideState() {
        return guideState;
    }

    public BillingInfo getBillingInfo() {
        return billingInfo;
    }

    /** The first-use guide: completed once the main guide has been shown. */
    public static class GuideState {
        public boolean isCompleted() {
            return !LanguageUtils.getBoolean("FirstShowMainGuide", true);
        }
    }

    /** The purchase state: the app sells nothing, so the user is never premium. */
    public static class BillingInfo {
        public boolean isPremium() {
            return false;
        }
    }
}

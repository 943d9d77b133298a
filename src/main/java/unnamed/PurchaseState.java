package unnamed;

/**
 * Whether the app's Pro is bought: the stored pro flag ("bMcDJGFn"), which nothing in the app
 * writes, so the app answers unpaid (a test may set the flag).
 */
public final class PurchaseState {
    private PurchaseState() {
    }

    public static boolean isPurchased() {
        return PreferenceHelper.getBoolean("bMcDJGFn", false);
    }
}

package unnamed;

/**
 * How the saved video's watermark is being removed: mode names where the request came from (5: the
 * result page's "remove watermark"), state is its progress (0: asked, nothing bought yet). Nothing
 * removes the watermark while the app is unpaid (PurchaseState).
 */
public final class WatermarkState {
    public static int mode;
    private static int state;

    private WatermarkState() {
    }

    public static void setState(int value) {
        state = value;
    }

    public static int getState() {
        return state;
    }
}

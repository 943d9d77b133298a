package unnamed;

/** Bounds of the editor's canvas: its longer side is never taken below 1280 px (a 720p frame). */
public final class ScreenLimits {
    public static final int minLongSide = 1280;

    private ScreenLimits() {
    }
}

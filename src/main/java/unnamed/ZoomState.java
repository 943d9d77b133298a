package unnamed;

/**
 * The pinch zoom of the timelines in progress: its scale from where it began, whether one runs,
 * and the pixels per second of the zoom.
 */
public final class ZoomState {
    public static float scale = 1.0f;
    public static boolean zooming;
    public static float perSecondRenderSize;

    private ZoomState() {
    }
}

package unnamed;

/**
 * Whether a floating logo window is attached, shared by every bubble instance.
 */
public class FloatLogoState {
    public static boolean logoShowing;
}

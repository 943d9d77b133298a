/*
 * Copies two style resource ids from R into public int constants.
 */
package unnamed;

public final class StyleRes {
    public static final int ChipText = R.style.ChipText;
    public static final int overlay_window_animation = R.style.overlay_window_animation;
}

/*
 * Copies two style resource ids from R into public constants.
 */
package unnamed;

public final class StyleIds {
    public static final int bottomDialogAnimation = R.style.bottom_dialog_animation;
    public static final int tools_window_anim = R.style.tools_window_anim;
}

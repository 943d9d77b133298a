/*
 * Animation resource ids; DEFAULT is the panel_default animation.
 */
package unnamed;

public final class AnimRes {
    public static final int finish_enter = R.anim.finish_enter;
    public static final int finish_exit = R.anim.finish_exit;
    public static final int DEFAULT = R.anim.panel_default;
}

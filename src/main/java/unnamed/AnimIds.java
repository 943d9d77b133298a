/*
 * Int aliases for animation resources. enter and anim_enter hold the same id as transition_enter,
 * and exit and anim_exit the same as transition_exit_alt, so either name works.
 */
package unnamed;

public final class AnimIds {
    public static final int transition_enter = R.anim.transition_enter;
    public static final int transition_exit_alt = R.anim.transition_exit_alt;
    public static final int countdown = R.anim.countdown;
    public static final int pulse = R.anim.pulse;
    public static final int enter = R.anim.transition_enter;
    public static final int exit = R.anim.transition_exit_alt;
    public static final int anim_enter = R.anim.transition_enter;
    public static final int anim_exit = R.anim.transition_exit_alt;
}

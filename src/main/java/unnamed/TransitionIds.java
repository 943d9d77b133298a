/*
 * Exposes the tab_change transition resource's id as a constant.
 */
package unnamed;

public final class TransitionIds {
    public static final int tabChange = R.transition.tab_change;
}

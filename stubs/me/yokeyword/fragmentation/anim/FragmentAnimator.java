// Stand-in for Fragmentation's FragmentAnimator (me.yokeyword, not served): the four transition animations.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;
}

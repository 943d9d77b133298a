// Stand-in for Fragmentation's ISupportActivity (me.yokeyword, not served), members under the names the code calls.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {
    SupportActivityDelegate g();

    FragmentAnimator b0();

    void c();

    FragmentAnimator d();
}

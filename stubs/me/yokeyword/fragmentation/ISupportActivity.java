// Stand-in for Fragmentation's ISupportActivity (me.yokeyword, not served): the members the code calls, under the library's names.
package me.yokeyword.fragmentation;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportActivity {
    SupportActivityDelegate getSupportDelegate();

    FragmentAnimator getFragmentAnimator();

    void onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();
}

// Stand-in for Fragmentation's ISupportFragment (me.yokeyword, not served): the members the code calls, under the library's names.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    SupportFragmentDelegate getSupportDelegate();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void onEnterAnimationEnd(Bundle savedInstanceState);

    void onLazyInitView(Bundle savedInstanceState);

    boolean onBackPressedSupport();

    FragmentAnimator onCreateFragmentAnimator();

    boolean isSupportVisible();

    /** Called when the fragment becomes visible to the user. */
    default void onSupportVisible() {
    }

    /** Called when the fragment stops being visible to the user. */
    default void onSupportInvisible() {
    }
}

// Stand-in for Fragmentation's ISupportFragment (me.yokeyword, not served), members under the names the code calls.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    SupportFragmentDelegate g();

    void C0(int requestCode, int resultCode, Bundle data);

    void F(Bundle newBundle);

    void R();

    void a0(Bundle savedInstanceState);

    boolean c();

    FragmentAnimator d();

    void g0();

    boolean o();

    /** Called when the fragment becomes visible to the user (Fragmentation's onSupportVisible). */
    default void onResume3() {
    }

    /** Called when the fragment stops being visible to the user (onSupportInvisible). */
    default void onHide() {
    }
}

/*
 * Finds the fragment by its class-name tag and shrinks a circular clip of its view from the
 * farthest corner down to the given centre point. When that ends, remove() takes the fragment out
 * and also pops its back stack entry.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Closes a full-screen panel with a circle that shrinks to a point (the reveal run backwards),
 * then removes the fragment. Without a laid-out view the fragment is removed at once.
 */
public class RevealAnimationUtils {
    private RevealAnimationUtils() {
    }

    public static void removeFragment(FragmentManager manager, Class<? extends Fragment> cls, int centerX, int centerY,
                                      long duration) {
        // The fragment must have been added with its class's name as its tag, or nothing happens.
        Fragment fragment = manager.findFragmentByTag(cls.getName());
        if (fragment == null) {
            return;
        }
        View view = fragment.getView();
        if (view == null || !view.isAttachedToWindow() || view.getWidth() == 0) {
            remove(manager, fragment);
            return;
        }
        // The radius reaches the farthest corner, so the first frame covers the whole view; for
        // example, 1080x1920 with centre (900, 200) gives hypot(900, 1720) ≈ 1941.
        float radius = (float) Math.hypot(Math.max(centerX, view.getWidth() - centerX),
                Math.max(centerY, view.getHeight() - centerY));
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, radius, 0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden so the view does not show again between the animation's end and the
                // removal, which runs later.
                view.setVisibility(View.INVISIBLE);
                remove(manager, fragment);
            }
        });
        animator.start();
    }

    private static void remove(FragmentManager manager, Fragment fragment) {
        try {
            // commitAllowingStateLoss lets this run after state is saved; the back stack entries
            // named after the class are popped as well, that entry included.
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            manager.popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            FileLogger.error("RevealAnimationUtils", "remove " + fragment + " failed", e);
        }
    }
}

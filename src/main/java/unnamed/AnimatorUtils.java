package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import java.util.List;

public class AnimatorUtils {
    /**
     * An animator that never runs, handed to a listener told of an animation that did not start.
     */
    public static final Animator EMPTY_ANIMATOR = new ValueAnimator();

    /**
     * Adds a no-op animator at index 0 lasting the longest delay plus duration, e.g. (100 + 300)
     * and (0 + 250) give 400. animList must be mutable; an empty list gives 0.
     */
    public static void playWithLeadIn(AnimatorSet animSet, List<Animator> animList) {
        long total = 0;
        int size = animList.size();
        for (int i = 0; i < size; i++) {
            Animator anim = animList.get(i);
            total = Math.max(total, anim.getStartDelay() + anim.getDuration());
        }

        ValueAnimator fakeAnim = ValueAnimator.ofInt(0, 0);
        fakeAnim.setDuration(total);
        animList.add(0, fakeAnim);

        animSet.playTogether(animList);
    }
}

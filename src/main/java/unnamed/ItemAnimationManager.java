package unnamed;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.List;

/** The animators the editor started on its items; release() ends them all (the editor is closing). */
public class ItemAnimationManager {
    private final List<Animator> animators = new ArrayList<>();

    public synchronized void add(Animator animator) {
        if (animator != null) {
            animators.add(animator);
        }
    }

    public synchronized void release() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        animators.clear();
    }
}

/*
 * Cross-fades from the drawable already shown to a new one when something is displayed, otherwise
 * defers to the wrapped transition.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class TransitionDrawableWrapper<T extends Drawable> implements Transition<T> {
    private final Transition<T> delegate;
    private final int durationMillis;

    public TransitionDrawableWrapper(Transition<T> transition, int duration) {
        this.delegate = transition;
        this.durationMillis = duration;
    }

    @Override
    public boolean transition(T drawable, Transition.TransitionContext transitionContext) {
        Drawable currentDrawable = transitionContext.getCurrentDrawable();
        // Both drawables are layered in a TransitionDrawable that fades over durationMillis, e.g.
        // 300 gives a 300 ms fade, and true reports the change was handled.
        if (currentDrawable != null) {
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{currentDrawable, drawable});
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(this.durationMillis);
            transitionContext.setDrawable(transitionDrawable);
            return true;
        }
        // With nothing shown yet, the delegate runs and false is returned whatever it reports.
        this.delegate.transition(drawable, transitionContext);
        return false;
    }
}

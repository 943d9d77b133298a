/*
 * Builds a translation animation for a transition and lets an interrupted one resume from where it
 * stopped. On cancel, the listener stores the position the view reached as an int-pair tag on the
 * start view. The next animateTranslation call reads that tag and starts from there instead of the
 * given start, and the listener consumes the tag when it is created.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

class TranslationAnimator {

    private static class TranslationListener extends AnimatorListenerAdapter implements
            Transition2.TransitionListener {
        private final View view;
        private final int startOffsetX;
        private final int startOffsetY;
        /**
         * The translation the view had before the animation; it is restored while paused and again
         * at transition end.
         */
        private final float endX;
        private final float endY;
        private final View target;
        private int[] terminalValues;
        private float pausedX;
        private float pausedY;

        TranslationListener(final View view, final View target, final int startX, final int startY,
                final float endX, final float endY) {
            this.view = view;
            this.target = target;
            // Offset from the view's translation to its position in viewPos coordinates, so offset
            // plus translation gives the position reached.
            startOffsetX = startX - Math.round(view.getTranslationX());
            startOffsetY = startY - Math.round(view.getTranslationY());
            this.endX = endX;
            this.endY = endY;
            // A position left by an earlier cancel is taken and its tag cleared, so it is used at
            // most once; the array is reused if this animation is cancelled too.
            terminalValues = (int[]) target.getTag(TransitionIds.transitionPosition);
            if (terminalValues != null) {
                target.setTag(TransitionIds.transitionPosition, null);
            }
        }

        @Override
        public void onTransitionStart(Transition2 transition) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (terminalValues == null) {
                terminalValues = new int[2];
            }
            // E.g. an offset of 100 and a translation of 10 at cancel store 110.
            terminalValues[0] = Math.round(startOffsetX + view.getTranslationX());
            terminalValues[1] = Math.round(startOffsetY + view.getTranslationY());
            target.setTag(TransitionIds.transitionPosition, terminalValues);
        }

        @Override
        public void onTransitionCancel(Transition2 transition) {
        }

        @Override
        public void onTransitionEnd(Transition2 transition) {
            view.setTranslationX(endX);
            view.setTranslationY(endY);
            // The listener removes itself, so later runs of the same transition no longer call it.
            transition.removeListener(this);
        }

        @Override
        public void onTransitionPause(Transition2 transition) {
        }

        @Override
        public void onTransitionResume(Transition2 transition) {
        }

        @Override
        public void onAnimationPause(Animator animation) {
            pausedX = view.getTranslationX();
            pausedY = view.getTranslationY();
            view.setTranslationX(endX);
            view.setTranslationY(endY);
        }

        @Override
        public void onAnimationResume(Animator animation) {
            view.setTranslationX(pausedX);
            view.setTranslationY(pausedY);
        }
    }

    static Animator animateTranslation(View view, TransitionState startValues, int viewPosX,
            int viewPosY, float startX, float startY, float endX, float endY,
            TimeInterpolator interpolator, Transition2 transition) {
        float terminalX = view.getTranslationX();
        float terminalY = view.getTranslationY();
        int[] startPosition = (int[]) startValues.view.getTag(TransitionIds.transitionPosition);
        if (startPosition != null) {
            // Restarts from a position stored by an earlier cancel. E.g. stored 120, viewPosX 100
            // and translation 0 give startX 20.
            startX = startPosition[0] - viewPosX + terminalX;
            startY = startPosition[1] - viewPosY + terminalY;
        }
        int delta1 = Math.round(startX - terminalX);
        int delta2 = Math.round(startY - terminalY);
        // Shifts the base position by the start offset. With the numbers above, viewPosX becomes
        // 120, so the listener's offset is 120 - 20 = 100.
        viewPosX += delta1;
        viewPosY += delta2;

        view.setTranslationX(startX);
        view.setTranslationY(startY);
        // The view is already at the start translation; null means there is nothing to animate.
        if (startX == endX && startY == endY) {
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, startX, endX),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, startY, endY));
        // The listener's end values are the translation read on entry, not endX, so the view goes
        // back to it when the transition ends.
        final TranslationListener listener = new TranslationListener(view, startValues.view, viewPosX,
                viewPosY, terminalX, terminalY);
        transition.addListener(listener);
        anim.addListener(listener);
        AnimatorCompat.addPauseListener(anim, listener);
        anim.setInterpolator(interpolator);
        return anim;
    }
}

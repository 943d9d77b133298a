/*
 * Chooses the transition for a loaded drawable: none for memory-cache hits, otherwise one of two
 * cached transitions, animated for a first resource and plain for later ones. Both are built
 * lazily from one AnimationFactory whose animation fades alpha from 0 to 1, and both are wrapped
 * with the same duration.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class DrawableTransitionFactory<T extends Drawable>
    implements TransitionFactory<T> {
  private final AnimationFactory<T> transitionFactory;
  private TransitionDrawableWrapper<T> plainCache;
  private TransitionDrawableWrapper<T> animatedCache;

  public DrawableTransitionFactory() {
    // The default duration is 300, which setDuration reads as milliseconds.
    this(300);
  }

  private final int duration;

  public DrawableTransitionFactory(int duration) {
    this(new AnimationFactory<>(new FadeAnimationBuilder(duration)), duration);
  }

  DrawableTransitionFactory(AnimationFactory<T> animationFactory, int duration) {
    this.transitionFactory = animationFactory;
    this.duration = duration;
  }

  private Transition<T> getAnimatedTransition() {
    // Built on first use and reused afterwards, so each factory creates at most one animated
    // wrapper; the plain one below works the same way.
    if (animatedCache == null) {
      Transition<T> animatedTransition = transitionFactory.getTransition(false, true);
      animatedCache = new TransitionDrawableWrapper<>(animatedTransition, duration);
    }
    return animatedCache;
  }

  private Transition<T> getPlainTransition() {
    if (plainCache == null) {
      Transition<T> plainTransition = transitionFactory.getTransition(false, false);
      plainCache = new TransitionDrawableWrapper<>(plainTransition, duration);
    }
    return plainCache;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Transition<T> getTransition(boolean isFromMemoryCache, boolean isFirstResource) {
    // For example (false, true) yields the animated transition, (false, false) the plain one, and
    // any call with true first yields NeverMatch.instance() whatever the second flag is.
    return
        isFromMemoryCache
            ? NeverMatch.<T>instance() : isFirstResource
            ? getAnimatedTransition() : getPlainTransition();
  }

  private static class FadeAnimationBuilder implements AnimationBuilders.AnimationBuilder {

    private final int duration;

    FadeAnimationBuilder(int duration) {
      this.duration = duration;
    }

    @Override
    public Animation build() {
      AlphaAnimation alphaAnimation = new AlphaAnimation(/*fromAlpha=*/ 0f, /*toAlpha=*/ 1f);
      alphaAnimation.setDuration(duration);
      return alphaAnimation;
    }
  }
}

package unnamed;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for callers that only handle the end of an animation.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {
}

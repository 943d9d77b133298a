package unnamed;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowValueAnimator;

/**
 * Robolectric 4.18.1 binds ValueAnimator.getFrameDelay() to its Choreographer shadow's Duration form, so a call
 * from app code fails to link; this answers the platform's long form (the animator's frame delay in ms).
 */
@Implements(ValueAnimator.class)
public class ShadowFrameDelay extends ShadowValueAnimator {
    @Implementation
    protected static long getFrameDelay() {
        return 10L;
    }
}

/*
 * Thin static wrapper that inflates an Interpolator from a resource id through AnimationUtils.
 */
package unnamed;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class InterpolatorLoader {
    public static Interpolator load(Context context, int resId) {
        return AnimationUtils.loadInterpolator(context, resId);
    }
}

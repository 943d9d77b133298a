package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import androidx.core.content.ContextCompat;

import com.torsavia.aorecorder.common.utils.Common;

/**
 * Tells frame drawables that stretch as nine-patches from plain ones.
 */
public final class FrameChecker {

    private FrameChecker() {
    }

    /**
     * False for 0 or a resource that is not a nine-patch.
     */
    public static boolean isNinePatch(int drawableRes) {
        if (drawableRes == 0) {
            return false;
        }
        try {
            Drawable drawable = ContextCompat.getDrawable(Common.getAppContext(), drawableRes);
            return drawable instanceof NinePatchDrawable;
        } catch (RuntimeException e) {
            return false;
        }
    }
}

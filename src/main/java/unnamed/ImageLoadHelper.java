/*
 * Starts image loads for a fragment only while the activity from fragment.A7() is still alive, and
 * swallows any throwable by printing its stack trace. Each loader passes that activity to
 * isActivityGone, then builds a chain from du0.v(fragment) with its source, target size, corner
 * radius and further settings, ending in m(view).
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.util.Size;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class ImageLoadHelper {

    /**
     * A null activity counts as gone before any method is called on it, as does one that is
     * finishing or already destroyed.
     */
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void loadImageUrl(Fragment fragment, ImageView view, String url, float cornerRadius,
                                    Size size, int placeholderResId, int errorResId) {
        // Any throwable, such as one from a null fragment or size, is printed and the call simply
        // returns, so callers get no failure signal.
        try {
            if (isActivityGone(fragment.A7())) {
                return;
            }
            // Unlike the Uri and resource loaders, this chain also passes placeholderResId and
            // errorResId.
            du0.v(fragment)
                    .w(url)
                    .r(size.getWidth(),size.getHeight())
                    .L(placeholderResId)
                    .G(errorResId)
                    .O(cornerRadius)
                    .v(true)
                    .H().h(d60.SOURCE)
                    .m(view);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void loadImageUri(Fragment fragment, ImageView view, Uri uri, float cornerRadius,
                                    Size size) {
        try {
            if (isActivityGone(fragment.A7())) {
                return;
            }
            du0.v(fragment)
                    .u(uri)
                    .r(size.getWidth(),size.getHeight())
                    .O(cornerRadius)
                    .v(true)
                    .H().h(d60.SOURCE)
                    .m(view);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void loadImageRes(Fragment fragment, ImageView view, int resid, float cornerRadius,
                                    Size size) {
        try {
            if (isActivityGone(fragment.A7())) {
                return;
            }
            du0.v(fragment)
                    .v(resid)
                    .r(size.getWidth(),size.getHeight())
                    .O(cornerRadius)
                    .v(true)
                    .H().h(d60.SOURCE)
                    .m(view);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns null both when the activity is gone and when anything throws, so callers must check
     * for null.
     */
    public static uk2 getRequestManager(Fragment fragment) {
        try {
            if (isActivityGone(fragment.A7())) {
                return null;
            }
            return du0.v(fragment);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

}

package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the material downloads.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * Direct means the main material server is used; users in the China region go through the
     * mirror instead.
     */
    public static boolean isDirect(Context context) {
        return !AppPreferences.isChinaRegion(context);
    }
}

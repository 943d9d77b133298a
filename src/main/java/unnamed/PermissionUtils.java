package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/** Runtime permissions for the editor's panels, over EasyPermissions. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return context != null && EasyPermissions.hasPermissions(context, permissions);
    }

    /** True when the user denied one of them before (the panel explains before asking again). */
    public static boolean shouldShowRationale(Fragment fragment, List<String> permissions) {
        return fragment != null && permissions != null && !permissions.isEmpty()
                && EasyPermissions.somePermissionDenied(fragment, permissions.toArray(new String[0]));
    }

    /** True when one of them was denied with "don't ask again" (only the app settings can grant it). */
    public static boolean isPermanentlyDenied(Fragment fragment, List<String> permissions) {
        return fragment != null && permissions != null
                && EasyPermissions.somePermissionPermanentlyDenied(fragment, permissions);
    }

    /** Hands a permission result to the receivers' callbacks and @AfterPermissionGranted methods. */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }
}

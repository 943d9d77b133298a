/*
 * Looks up resource package names and string resources by name, returning a fallback or null when
 * the resource is not found.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public final class ResourceUtils {

    /**
     * Uses the package that owns CommonResources.anchorId, falling back to the app's package name
     * if that id cannot be resolved.
     */
    public static String getResourcePackageName2(Context context) {
        try {
            return context.getResources().getResourcePackageName(CommonResources.anchorId);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }

    public static final String getStringByName(String str, Resources resources, String str2) {
        int identifier = resources.getIdentifier(str, "string", str2);
        // getIdentifier returns 0 when no string with that name exists in the package.
        if (identifier == 0) {
            return null;
        }
        try {
            return resources.getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}

/*
 * Builds intents that open a URI in an outside app and finds which activity would handle such an
 * intent by default. createViewIntent makes the VIEW intent, resolveDefaultBrowser checks the
 * system's chosen handler against every activity that matches with MATCH_DEFAULT_ONLY, and
 * createIntentForActivity points a copy of an intent at one resolved activity. Any failure during
 * lookup is logged and reported as null rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class BrowserIntentUtils {

    /**
     * Returns null when uri is null; otherwise returns a new VIEW intent that carries the uri as
     * its data and has a launch flag added.
     */
    public static final Intent createViewIntent(Uri uri, Context context, LaunchTracker launchTracker, View view) {
        if (uri != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(268435456);
            intent.setData(uri);
            intent.setAction("android.intent.action.VIEW");
            return intent;
        }
        return null;
    }

    /**
     * Works on a copy, so the caller's intent is not changed. Setting the package and class name
     * makes the copy an explicit intent for exactly that activity.
     */
    public static final Intent createIntentForActivity(Intent intent, ResolveInfo resolveInfo, Context context, LaunchTracker launchTracker, View view) {
        Intent intent2 = new Intent(intent);
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        intent2.setClassName(activityInfo.packageName, activityInfo.name);
        return intent2;
    }

    /**
     * Passes a new list that is then thrown away, so callers get only the default match and not
     * the list of all matches.
     */
    public static final ResolveInfo findDefaultBrowser(Intent intent, Context context, LaunchTracker launchTracker, View view) {
        return resolveDefaultBrowser(intent, new ArrayList<>(), context, launchTracker, view);
    }

    /**
     * Asks the package manager for every matching activity and for its single resolved choice,
     * keeps the choice only if its activity name appears in the list, and appends all matches to
     * arrayList. Returns null when the context has no package manager, when the resolved entry is
     * not in the list, or when anything throws.
     */
    public static final ResolveInfo resolveDefaultBrowser(Intent intent, ArrayList arrayList, Context context, LaunchTracker launchTracker, View view) {
        PackageManager packageManager;
        List queryIntentActivities;
        ResolveInfo resolveActivity;
        boolean z = true;
        try {
            packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            queryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            resolveActivity = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // z stays true only when both lookups returned something, because the scan below reads
            // both of them.
            if (queryIntentActivities == null || resolveActivity == null) {
                z = false;
            }
            if (z) {
                int size = queryIntentActivities.size();
                int i = 0;
                while (true) {
                    if (i < size) {
                        // Only the activity class names are compared. The first equal name ends
                        // the scan and keeps resolveActivity as the result.
                        if (resolveActivity.activityInfo.name.equals(((ResolveInfo) queryIntentActivities.get(i)).activityInfo.name)) {
                            break;
                        }
                        i++;
                    } else {
                        // The scan reached the end of the list without a match, so no default is
                        // reported.
                        resolveActivity = null;
                        break;
                    }
                }
            }
            // The matches are added even when the result is null, so a caller can still offer the
            // full list.
            arrayList.addAll(queryIntentActivities);
        } catch (Throwable th) {
            ContextProvider.getLogger().logError(th, "OpenSystemBrowserHandler.getDefaultBrowserResolverForIntent");
            resolveActivity = null;
        }
        return resolveActivity;
    }
}

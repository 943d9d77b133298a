/*
 * Adds a "view_hierarchy" bundle to a caller's Bundle when FlagSource.enabledFlag is on. It
 * records the top activity class name of the first running task, the ad size under "size", and the
 * parent list as a Parcelable array. The context, size and parents are fixed at construction and
 * read on each collect call.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.zzq;

import java.util.List;

public final class ViewHierarchyCollector implements BundleWriter {
    public final Context context;
    public final zzq adSize;

    public final List parents;

    public ViewHierarchyCollector(Context context, zzq adSize, List parents) {
        this.context = context;
        this.adSize = adSize;
        this.parents = parents;
    }

    @Override
    public final void collect(Object obj) {
        Bundle bundle = (Bundle) obj;
        // The flag's value is unboxed; when it is off, the incoming bundle is left untouched.
        if (!(boolean) FlagSource.enabledFlag.get()) {
            return;
        }

        Bundle bundle2 = new Bundle();
        ContextProvider.initialize();

        // Stays null when the service, task list, task or top activity is missing or any exception
        // is thrown, and null is still stored under "activity".
        Object className = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            if (activityManager != null) {
                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
                if (taskList != null && !taskList.isEmpty()) {
                    ActivityManager.RunningTaskInfo task = taskList.get(0);

                    if (task != null) {
                        ComponentName topActivity = task.topActivity;
                        if (topActivity != null) {
                            className = topActivity.getClassName();
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        bundle2.putString("activity", (String) className);

        Bundle bundle3 = new Bundle();
        bundle3.putInt("width", adSize.s);
        bundle3.putInt("height", adSize.p);
        bundle2.putBundle("size", bundle3);

        // Omitted when empty; toArray into Parcelable[] throws ArrayStoreException if any element
        // is not Parcelable.
        if (!parents.isEmpty()) {
            List list = parents;
            bundle2.putParcelableArray("parents",
                    (Parcelable[]) list.toArray(new Parcelable[list.size()]));
        }
        bundle.putBundle("view_hierarchy", bundle2);
    }

}

/*
 * Kills the app's other processes. run lists the running processes, keeps those whose name starts
 * with the package name plus a colon, and never kills the caller's own pid. It returns quietly
 * when no manager or process list is available.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Ends the app's other processes (the video save service runs in its own one), never the
 * caller's.
 */
public class ProcessKiller {
    public void run(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        // The colon limits matches to the app's named sub-processes, because the main process is
        // named by the bare package and does not match.
        String prefix = context.getPackageName() + ":";
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid != Process.myPid() && info.processName != null && info.processName.startsWith(prefix)) {
                Process.killProcess(info.pid);
            }
        }
    }
}

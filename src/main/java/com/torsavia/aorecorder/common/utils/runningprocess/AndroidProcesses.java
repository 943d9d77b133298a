/*
 * Lists running app processes. On API 22 and later it scans /proc and turns each AndroidAppProcess
 * it can build into a RunningAppProcessInfo; older versions ask ActivityManager directly.
 * listAndroidAppProcesses does the scan: entries the AndroidAppProcess constructor rejects are
 * skipped, and read failures go to logError.
 */
package com.torsavia.aorecorder.common.utils.runningprocess;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.torsavia.aorecorder.common.utils.runningprocess.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for Android applications processes listing.
 */
public class AndroidProcesses {
    /**
     * Gates logInfo and logError: a message is formatted only when this is true and at least one
     * parameter is passed.
     */
    private static boolean logEnabled;

    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        // From LOLLIPOP_MR1 onward, the /proc scan replaces the ActivityManager list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            final List<AndroidAppProcess> processes = AndroidProcesses.listAndroidAppProcesses();
            final List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
            for (AndroidAppProcess p : processes) {
                // The package list argument is null, so each built entry carries only name, pid
                // and uid.
                final ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(p.name, p.pid, null);
                // Set process_info.uid
                info.uid = p.uid;
                list.add(info);
            }
            return list;
        } else {
            return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        }
    }

    /**
     * List all processes that can be accessed and are Android application ones.
     *
     * @return List of running Android application processes.
     */
    public static List<AndroidAppProcess> listAndroidAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        // Each numeric directory under /proc is named after a running pid; every other entry is
        // filtered out below.
        final File[] files = new File("/proc").listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                final int pid;
                try {
                    // Non-numeric names such as "self" fail to parse and are skipped.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    // The constructor throws NotAndroidAppProcessException for processes it does
                    // not accept, and those are dropped silently; an IOException is logged with
                    // the pid, and the scan moves on to the next entry.
                    processes.add(new AndroidAppProcess(pid));
                } catch (AndroidAppProcess.NotAndroidAppProcessException
                        e) {
                    // Nothing.
                } catch (IOException e) {
                    logError(e, "Error reading from /proc/%d.", pid);
                }
            }
        }
        return processes;
    }

    public static void logInfo(String msg, Object... params) {
        if (logEnabled && params.length != 0) String.format(msg, params);
    }

    public static void logError(Throwable e, String msg, Object... params) {
        if (logEnabled && params.length != 0) String.format(msg, params);
    }
}

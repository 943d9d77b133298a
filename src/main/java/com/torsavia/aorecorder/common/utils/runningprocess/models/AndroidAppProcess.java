package com.torsavia.aorecorder.common.utils.runningprocess.models;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A process under /proc that runs an Android app: its name (the package, from cmdline), pid and uid.
 */
public class AndroidAppProcess {
    /** App uids run from FIRST_APPLICATION_UID to LAST_APPLICATION_UID. */
    private static final int FIRST_APPLICATION_UID = 10000;
    private static final int LAST_APPLICATION_UID = 19999;

    public final String name;
    public final int pid;
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException, NotAndroidAppProcessException {
        this.pid = pid;
        String cmdline = read(pid, "cmdline");
        int end = cmdline.indexOf('\0');
        this.name = (end >= 0 ? cmdline.substring(0, end) : cmdline).trim();
        this.uid = readUid(read(pid, "status"));
        if (uid < FIRST_APPLICATION_UID || uid > LAST_APPLICATION_UID || name.isEmpty() || name.startsWith("/")) {
            throw new NotAndroidAppProcessException(pid);
        }
    }

    private static String read(int pid, String file) throws IOException {
        return new String(Files.readAllBytes(new File("/proc/" + pid, file).toPath()), StandardCharsets.UTF_8);
    }

    /** The real uid: the first number of the status file's "Uid:" line. */
    private static int readUid(String status) throws IOException {
        for (String line : status.split("\n")) {
            if (line.startsWith("Uid:")) {
                return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
            }
        }
        throw new IOException("no Uid line");
    }

    public static class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super("process " + pid + " is not an Android app");
        }
    }
}

/*
 * Zips the given files into a new cache file on a new thread, so the caller returns at once. It
 * then builds a report from the zip's path and the token through LogReporter and posts it as UTF-8
 * bytes.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends log files as one report (LogReporter.sendLogFiles): they are zipped into the cache and
 * posted to the configured address on a background thread.
 */
public final class LogSender {
    private LogSender() {
    }

    public static void send(final List<String> paths, final String token) {
        final Context context = AppContext.getContext();
        new Thread(() -> {
            // The millisecond timestamp in the name keeps each report's zip apart from earlier
            // ones.
            File zip = new File(context.getCacheDir(), "log_" + System.currentTimeMillis() + ".zip");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                byte[] buffer = new byte[8192];
                for (String path : paths) {
                    File file = new File(path);
                    // Paths that are missing or that are folders are skipped, so an absent log
                    // doesn't stop the others.
                    if (!file.isFile()) {
                        continue;
                    }
                    // Entries take the bare file name, so two paths ending in the same name make
                    // putNextEntry throw, which ends the send through the catch below.
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    out.closeEntry();
                }
            } catch (Exception e) {
                // Any failure while zipping, even on a single file, is logged and returns, so
                // nothing is posted.
                FileLogger.e("LogSender", "zip failed", e);
                return;
            }
            String body = LogReporter.buildCrashReport(context, null, zip.getPath(), token, null);
            LogReporter.postLog(context, body.getBytes(StandardCharsets.UTF_8), false);
        }).start();
    }
}

/*
 * Gathers diagnostics for upload. It lists the log files that exist and builds a form-encoded
 * crash report body: recipient, app version, device and storage details, stack trace, tracker text
 * and a Base64 copy of a zip file. postLog sends raw bytes by POST to the configured upload URL.
 * buildCrashReport builds its body from buildRequestHeader and buildDeviceInfo, and sendLogFiles
 * hands the log paths to LogSender. Failures while reading the zip or posting are printed, not
 * thrown.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * this class process upload log
 */
public class LogReporter {

    /**
     * send Log File.
     */
    public static boolean sendLogFiles(final List<String> paths, String token) {
        // An empty list returns false without sending; otherwise true comes back once
        // LogSender.send returns, without any result from it.
        if (paths.isEmpty()) {
            return false;
        }
        LogSender.send(paths, token);
        return true;
    }

    private static String buildRequestHeader(Context context) {
        StringBuffer sb = new StringBuffer();
        // Only the recipient is URL-encoded here, with the platform default charset. The header
        // ends with data= so the caller can append the encoded report directly.
        sb.append("to=").append(URLEncoder.encode(LogConfig.getInstance().getRecipient()));
        sb.append("&version=").append(DensityUtils.getVersionCode(context));
        sb.append("&data=");
        return sb.toString();
    }

    /**
     * http request body
     */
    public static String buildCrashReport(Context context, Throwable e, String zipPath, String token, String tracker) {
        StringBuffer sb = new StringBuffer();
        sb.append(buildRequestHeader(context));

        //报错文本
        StringBuffer stringBuffer = new StringBuffer();
        // The report text is built on its own and URL-encoded as one block, so its newlines and
        // spaces survive inside the data field.
        stringBuffer.append(buildDeviceInfo(context, token));
        stringBuffer.append("\n\n");
        // A null throwable leaves only the device info, and a null tracker adds no tracker
        // section.
        if (e != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            stringBuffer.append(stringWriter.getBuffer());
        }
        if (tracker != null) {
            stringBuffer.append("\n\nTracker:" + tracker + "\n");
        }
        sb.append(URLEncoder.encode(stringBuffer.toString()));

        // The zip field is appended before any reading, so a missing or unreadable zip still gives
        // a body that ends in an empty zip value.
        sb.append("&zip=");
        try {
            File fis = new File(zipPath);
            FileInputStream in = new FileInputStream(fis);
            byte[] buffer = new byte[8196];
            int len = 0;
            int size = 0;
            // The first pass only counts bytes to size the buffer; for example, a 20000-byte zip
            // reads in chunks of 8196, 8196 and 3608.
            while ((len = in.read(buffer)) != -1) {
                size += len;
            }
            in.close();
            File zipFile = new File(zipPath);
            FileInputStream zipInput = new FileInputStream(zipFile);
            // A second stream fills a buffer of exactly the counted size with a single read call.
            byte[] zipBytes = new byte[size];
            zipInput.read(zipBytes);
            zipInput.close();
            // NO_WRAP keeps the Base64 text on one line; the UTF-8 URL encoding then escapes its
            // plus, slash and equals signs.
            sb.append(URLEncoder.encode(android.util.Base64.encodeToString(zipBytes, android.util.Base64.NO_WRAP), "UTF-8"));
            // The zip is deleted only after it has been encoded; after a read failure it stays on
            // disk.
            CollectionUtils.delete(zipPath);
        } catch (FileNotFoundException missingZip) {
            missingZip.printStackTrace();
        } catch (IOException readError) {
            readError.printStackTrace();
        }

        return sb.toString();
    }

    private static String buildDeviceInfo(Context context, String token) {
        StringBuffer sb = new StringBuffer();
        // The first line carries a fixed app label, the token, and the version name and code; the
        // rest is a comma-separated list of device details.
        sb.append("Vidora").append("_").append(token).append(" V")
                .append(DensityUtils.getVersionName(context)).append("_").append(DensityUtils.getVersionCode(context)).append("\n\n");
        sb.append("Model:").append(Build.MODEL).append(",");

        sb.append("OS:v").append(Build.VERSION.RELEASE).append(",");

        sb.append("ScreenSize:")
                .append(context.getResources().getDisplayMetrics().widthPixels).append("x")
                .append(context.getResources().getDisplayMetrics().heightPixels).append(",");

        sb.append("Screen density:")
                .append(context.getResources().getDisplayMetrics().densityDpi).append(",");

        // These figures get an M added after whatever StorageInfo returns. The save-folder figure
        // is converted from bytes here; for example, 52428800 bytes gives 50.0M.
        sb.append("Total Internal Space:").append(StorageInfo.getTotalInternalSpace() + "M").append(",");
        sb.append("Total External Space:").append(StorageInfo.getTotalExternalSpace() + "M").append(",");
        sb.append("Free Internal Space:").append(StorageInfo.getFreeInternalSpace() + "M").append(",");
        sb.append("Free External Space:").append(StorageInfo.getFreeExternalSpace() + "M").append(",");
        sb.append("Free Space For Saving:")
                .append(StorageInfo.getAvailableBytes(LogConfig.getInstance().getSaveFolder(context)) / 1024.0f / 1024.0f + "M").append(",");

        // Only free memory is followed by an M; total and max memory are appended exactly as
        // ErrorReporter returns them.
        sb.append("Total Memory:").append(ErrorReporter.getTotalMemory()).append(",");
        sb.append("Max Memory:").append(ErrorReporter.getMaxMemory()).append(",");
        sb.append("Free Memory:").append(ErrorReporter.getFreeMemory()).append("M,");

        // The default time zone's short name, in its standard-time form.
        sb.append(TimeZone.getDefault().getDisplayName(false,
                TimeZone.SHORT)).append(",");
        sb.append("ID:").append(LogConfig.getInstance().getDeviceId()).append("\n\n");
        return sb.toString();
    }

    /**
     * collect logs
     */
    public static List<String> getLogFiles(Context context) {
        // Pending log output is flushed first so the files listed include the latest writes.
        FileLogger.flush(true);
        final String logFolder = LogConfig.getInstance().getLogFolder(context);
        List<String> logFileNames = new ArrayList<>();
        List<String> extArr = LogConfig.getInstance().getLogTypes();
        // Each configured log type maps to a path of the form logFolder/type.xlog; a null or empty
        // type list yields an empty result.
        if (extArr != null && extArr.size() > 0) {
            for (String type : extArr) {
                logFileNames.add(logFolder + File.separator + type + ".xlog");
            }
        }
        List<String> logFilePaths = new ArrayList<>();
        for (String dirFile : logFileNames) {
            File file = new File(dirFile);
            // Only files that exist are returned, as absolute paths.
            if (file.exists()) {
                logFilePaths.add(file.getAbsolutePath());
            }
        }
        return logFilePaths;
    }

    public static void saveCrash(Context context, Throwable throwable, boolean isBackground,
                                 List<String> logFileNames, boolean repeatCrash) {

    }

    public static void postLog(final Context context, final byte[] data, boolean usGzip) {
        HttpURLConnection conn = null;
        String respContent = "Response:";
        OutputStream out = null;
        InputStreamReader in = null;
        try {
            URL url = new URL(LogConfig.getInstance().getUploadUrl());
            conn = (HttpURLConnection) url.openConnection();

            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Connect and read each time out after ten seconds; the body is sent as form-encoded
            // content.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8");

            conn.connect();

            out = conn.getOutputStream();
            out.write(data);

            // Getting the response code completes the request, and only a 200 response has its
            // body read.
            int respCode = conn.getResponseCode();
            FileLogger.debug("LogUtils", "ResponseCode :" + respCode);

            if (HttpURLConnection.HTTP_OK == respCode) {
                in = new InputStreamReader(conn.getInputStream());

                char[] buff = new char[1024];
                StringBuffer resp = new StringBuffer();
                int readLen = 0;
                while ((readLen = in.read(buff)) != -1) {
                    resp.append(buff, 0, readLen);
                }
                respContent += respCode;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            {
                // Streams are flushed and closed and the connection is disconnected whether or not
                // the request worked. An IOException from closing is printed and does not stop the
                // disconnect.
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}

/*
 * Streams one HTTP GET into a file, with progress counted in whole percents of the Content-Length.
 * The material constructor wraps a DownloadStateListener in StateCallback. That writes to the
 * temporary path first and renames the file to the download path on success, so a partly written
 * file never sits at the final place. run can be called directly on any thread; execute hands it
 * to the network pool.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * Fetches one file over HTTP. With a Callback it runs on the pool it is given to and reports from
 * that thread: every whole percent reached, then the path written (a save path that is a folder
 * gets the file named as the address's last segment), or the HTTP code (-1 for an I/O error).
 * With a DownloadStateListener (execute()) it fetches a material to its place under the material
 * root and reports states 2 (progress in data.progress), 1 (done) or 3 (failed) on the main
 * thread.
 */
public class DownloadTask implements Runnable {

    public interface Callback {
        void onSuccess(String filePath);

        void onProgress(int percent);

        void onFailure(int codeOrPercent, Exception e);
    }

    /**
     * Applies to connecting and to each read separately, not to the whole download.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String savePath;
    private final Callback callback;

    public DownloadTask(String url, String savePath, Callback callback) {
        this.url = url;
        this.savePath = savePath;
        this.callback = callback;
    }

    public DownloadTask(final ServerData data, final DownloadStateListener listener) {
        this(UrlTools.normalize(ServerUrls.buildUrl(data.type, data.serverID)), ServerPaths.getTmpPath(data),
                new StateCallback(data, listener));
    }

    public void execute() {
        ThreadPools.NETWORK.execute(this);
    }

    @Override
    public void run() {
        if (url == null || savePath == null) {
            callback.onFailure(-1, new IOException("no address or save path"));
            return;
        }
        File target = new File(savePath);
        // Example: save path "/data/dl/" and an address ending "/files/a.zip" write
        // "/data/dl/a.zip"; an address with no path segment writes a file named download.
        if (target.isDirectory() || savePath.endsWith(File.separator)) {
            String name = Uri.parse(url).getLastPathSegment();
            target = new File(savePath, name == null ? "download" : name);
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folder still does not exist after this, opening the output stream throws and
            // the catch reports -1.
            parent.mkdirs();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any status but 200 is a failure with that status as code; no file is opened.
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure(code, new IOException("HTTP " + code + " for " + url));
                return;
            }
            // -1 when the server sends no length; then no progress is reported while reading.
            long total = connection.getContentLengthLong();
            int reported = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Example: total 200000 and done 8192 give 819200 / 200000 = 4, so
                        // percents 1 to 4 are reported.
                        reported = reportUpTo(reported, (int) Math.min(100, done * 100 / total));
                    }
                }
            }
            // Tops up to 100 after the streams close, so a download of unknown length reports 1 to
            // 100 all at once here.
            reportUpTo(reported, 100);
            callback.onSuccess(target.getAbsolutePath());
        } catch (Exception e) {
            // The partial file is removed. onSuccess also runs inside this try, so an exception
            // thrown by it leads here and is reported as a failure as well.
            target.delete();
            callback.onFailure(-1, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Calls onProgress for each whole percent above reported up to percent and returns the higher
     * of the two, so no percent is reported twice or backwards.
     */
    private int reportUpTo(int reported, int percent) {
        for (int p = reported + 1; p <= percent; p++) {
            callback.onProgress(p);
        }
        return Math.max(reported, percent);
    }

    private static class StateCallback implements Callback {
        /**
         * Bound to the main looper, so states reach the listener on the main thread whatever
         * thread the task runs on.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final ServerData data;
        private final DownloadStateListener listener;

        StateCallback(ServerData data, DownloadStateListener listener) {
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void onSuccess(String filePath) {
            File done = new File(ServerPaths.getDownloadPath(data));
            // The download becomes final only through this rename; if it fails the state is 3.
            boolean moved = FileUtils.rename(new File(filePath), done);
            post(moved ? (byte) 1 : (byte) 3);
        }

        @Override
        public void onProgress(int percent) {
            // progress is written on the download thread and read later on the main thread, so it
            // may already hold a higher percent when the listener runs.
            data.progress = percent;
            post((byte) 2);
        }

        @Override
        public void onFailure(int codeOrPercent, Exception e) {
            // The code and exception are not passed on; the listener only sees state 3.
            post((byte) 3);
        }

        private void post(final byte state) {
            mainHandler.post(() -> listener.onStateChanged(data, state));
        }
    }
}

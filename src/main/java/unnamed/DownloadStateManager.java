/*
 * Keeps a per-item state byte in memory and fans every change out to registered listeners.
 * startDownload records 2 and starts a DownloadTask with this manager as its listener. The task's
 * reports therefore return through onStateChanged into the same cache and listener list.
 * refreshState reconciles the cache with the file at the item's local path, and getState reads 0
 * for any item without an entry.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * Tracks the download state of all the elements as a singleton.
 * Listeners should be added with addListener() and removed with removeListener() in pairs to avoid memory leaks.
 */

public class DownloadStateManager implements DownloadStateListener {

    private static DownloadStateManager tInstance;
    private Map<ServerData, Byte> tStateCache;
    private LinkedList<DownloadStateListener> tListeners;

    private DownloadStateManager() {
        tStateCache = new HashMap<>();
        tListeners = new LinkedList<>();
    }

    public static DownloadStateManager getInstance() {
        if (tInstance == null) {
            tInstance = new DownloadStateManager();
        }
        return tInstance;
    }

    private void updateState(ServerData data, byte state) {
        tStateCache.put(data, state);
        // Iterating a copy lets a listener add or remove listeners during its callback without a
        // ConcurrentModificationException.
        for (DownloadStateListener tListener : new LinkedList<>(tListeners)) {
            tListener.onStateChanged(data, state);
        }
    }

    public void addListener(DownloadStateListener listener) {
        tListeners.add(listener);
    }

    public boolean isDownloaded(ServerData data) {
        File file = new File(AppConfig.getLocalPath(data));
        return file.exists();
    }

    public void refreshState(ServerData data) {
        File file = new File(AppConfig.getLocalPath(data));
        Byte state = tStateCache.get(data);
        if (state != null) {
            // A cached 1 whose file has vanished is dropped, so getState falls back to 0; other
            // cached states are kept even when the file is absent.
            if (state == 1 && !file.exists()) {
                tStateCache.remove(data);
            }
        } else if (file.exists() && file.length() == data.length) {
            tStateCache.put(data, (byte) 1);
        }
    }

    /**
     * You should always call refreshState(data) before getting the state of the data.
     */
    public byte getState(ServerData data) {
        Byte state = tStateCache.get(data);
        return state != null ? state : (byte) 0;
    }

    public void removeListener(DownloadStateListener listener) {
        tListeners.remove(listener);
    }

    public void startDownload(ServerData data) {
        Analytics.logEvent(AppConfig.getTypeName(data.type) + "Download", "Start");
        updateState(data, (byte) 2);
        new DownloadTask(data, this).execute();
    }

    @Override
    public void onStateChanged(ServerData data, byte state) {
        updateState(data, state);
    }
}

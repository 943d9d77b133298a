/*
 * Fans DataLoader's events out to two listener lists and tracks downloads in flight.
 * DownloadListeners get per-resource start, progress, ready and failure events. DataListeners,
 * added through addDownloadListener, get catalogue loads. stateMap holds each in-flight resource's
 * last progress: a start sets 0, progress updates it, and ready or failed removes it.
 */
package com.jalralin.videoglitch.edit.loaddata;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;
import jp.co.cyberagent.android.gpuimage.entity.ServerData;

import unnamed.DataListener;
import unnamed.DownloadListener;
import unnamed.ServerPaths;

/**
 * 监听器集线器，管理下载进度监听器，负责通知所有监听者
 */
class LoadListenerHub {
    /**
     * Keyed by ServerData, so a lookup by id goes through a linear scan in getStateByServerId.
     */
    private Map<ServerData, Integer> stateMap = new HashMap<>();
    private List<DownloadListener> listeners = new ArrayList<>();;
    private List<Object> pendingItems = new ArrayList<>();;
    private List<DataListener> downloadListeners = new ArrayList<>();

    void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    void addDownloadListener(DataListener listener) {
        downloadListeners.add(listener);
    }

    void removeDownloadListener(DataListener listener) {
        downloadListeners.remove(listener);
    }

    void notifyFileReady(ServerData data) {
        if (listeners != null) {
            stateMap.remove(data);
            // Iterates from the end so that a listener which removes itself during its callback
            // does not cause another to be skipped.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                DownloadListener l = listeners.get(i);
                if (l != null) {
                    l.onFileReady(data, ServerPaths.getDownloadPath(data));
                }
            }
        }
    }

    void notifyDataLoaded(int type, BaseData data) {
        for(int i = downloadListeners.size() - 1; i >= 0; i--) {
            final DataListener listener = downloadListeners.get(i);
            if (listener != null) {
                listener.onDataLoaded(type, data);
            }
        }
    }

    void notifyDownloadStarted(ServerData data) {
        if (listeners != null) {
            stateMap.put(data, 0);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                DownloadListener l = listeners.get(i);
                if (l != null) {
                    l.onDownloadStarted(data);
                }
            }
        }
    }

    void notifyDownloadProgress(ServerData data, int progress) {
        if (listeners != null) {
            stateMap.put(data, progress);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                DownloadListener l = listeners.get(i);
                if (l != null) {
                    l.onDownloadProgress(data, progress);
                }
            }
        }
    }

    /**
     * The progress argument carries the error code, or -1, from DataLoader's callbacks.
     */
    void notifyDownloadFailed(ServerData data, int progress) {
        if (listeners != null) {
            stateMap.remove(data);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                DownloadListener l = listeners.get(i);
                if (l != null) {
                    l.onDownloadFailed(data, progress);
                }
            }
        }
    }

    /**
     * Returns the progress of the first in-flight entry whose serverID matches, or -1 when none is
     * downloading; HashMap order decides which entry wins if two share an id.
     */
    int getStateByServerId(String serverId) {
        int state = -1;
        for (Map.Entry<ServerData, Integer> entry : stateMap.entrySet()) {
            if (TextUtils.equals(serverId, entry.getKey().serverID)) {
                state = entry.getValue();
                break;
            }
        }

        return state;
    }
}

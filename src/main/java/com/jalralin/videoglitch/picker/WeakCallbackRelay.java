/*
 * Relays media loader results to a listener on the UI thread, holding that listener only weakly so
 * a pending result does not keep it reachable. Each callback stores its list and posts this
 * object, and run delivers folders if any are pending, otherwise files, then clears what it
 * delivered.
 */
package com.jalralin.videoglitch.picker;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.MediaFolder;
import unnamed.ThreadUtils;

public class WeakCallbackRelay implements MediaLoader.FolderResultListener, Runnable {

    private WeakReference<MediaLoader.FolderResultListener> listenerRef;

    private List<MediaFolder> files;
    private List<MediaFolder> folders;

    WeakCallbackRelay(MediaLoader.FolderResultListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onFilesLoaded(List<MediaFolder> files) {
        MediaLoader.FolderResultListener listener = listenerRef.get();
        if (listener != null) {
            this.files = files;
            ThreadUtils.runOnUiThread(this);
        }
    }

    @Override
    public void onFoldersLoaded(List<MediaFolder> folders) {
        MediaLoader.FolderResultListener listener = listenerRef.get();
        if (listener != null) {
            this.folders = folders;
            ThreadUtils.runOnUiThread(this);
        }
    }

    /**
     * Delivers one list per run: if files and then folders arrive before the first run, that run
     * delivers the folders and the second delivers the files.
     */
    @Override
    public void run() {
        MediaLoader.FolderResultListener listener = listenerRef.get();
        if (listener != null) {
            if (folders != null) {
                listener.onFoldersLoaded(folders);
                folders = null;
            } else {
                listener.onFilesLoaded(files);
                files = null;
            }
        }
    }
}

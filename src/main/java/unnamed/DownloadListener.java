package unnamed;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * Progress of one material download from the DataLoader, on the main thread.
 */
public interface DownloadListener {

    void onDownloadStarted(ServerData data);

    void onDownloadProgress(ServerData data, int progress);

    void onDownloadFailed(ServerData data, int errorCode);

    void onFileReady(ServerData data, String path);
}

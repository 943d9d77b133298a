package unnamed;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * Download state of a material: 0 not downloaded, 1 downloaded, 2 downloading, 3 failed.
 */
public interface DownloadStateListener {
    void onStateChanged(ServerData data, byte state);
}

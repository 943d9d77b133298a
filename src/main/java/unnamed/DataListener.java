package unnamed;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

/**
 * Told on the main thread when DataLoader has loaded a kind of material (type 5: filters).
 */
public interface DataListener {
    void onDataLoaded(int type, BaseData data);
}

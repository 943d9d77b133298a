package com.jalralin.videoglitch.edit.loaddata;

import androidx.annotation.Keep;

import com.jalralin.videoglitch.edit.addsticker.StickerServerData;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

/**
 * Each loading step of this client throws AbstractMethodError when called.
 */
public class StickerLoadClient extends BaseLoadClient<StickerLoadClient.StickerModel> {

    @Override
    protected String getConfigFilePath() {
        throw new AbstractMethodError();
    }

    @Override
    protected String getSavePath() {
        throw new AbstractMethodError();
    }

    @Override
    protected String getConfigUrl(boolean isDirect) {
        throw new AbstractMethodError();
    }

    @Override
    protected void loadData() {
        throw new AbstractMethodError();
    }

    protected StickerLoadClient() {
        super(null, null, false);
    }

    @Keep
    public class StickerModel extends BaseData {
        public int version;
        public List<StickerServerData> items;
        public String lastUpdateTime;
    }
}

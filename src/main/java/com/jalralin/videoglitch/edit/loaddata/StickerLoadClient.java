package com.jalralin.videoglitch.edit.loaddata;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.jalralin.videoglitch.edit.addsticker.StickerServerData;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

import unnamed.ServerUrls;
import unnamed.TextFileUtils;

/**
 * The sticker pack catalogue from the material server (each pack's type, icon, pro flag and
 * StickerData); the last one fetched is kept, so it still loads when the server can't be reached.
 */
public class StickerLoadClient extends BaseLoadClient<StickerLoadClient.StickerModel> {

    public StickerLoadClient(Context context, Handler handler) {
        super(context, handler, false);
    }

    @Override
    protected String getConfigFilePath() {
        return cacheDir + File.separator + "sticker_config.json";
    }

    @Override
    protected String getSavePath() {
        return cacheDir + File.separator + ".sticker_config.json";
    }

    @Override
    protected String getConfigUrl(boolean isDirect) {
        return ServerUrls.buildConfigUrl("sticker");
    }

    /**
     * Reads the catalogue last fetched (null when there is none or it is unreadable) and hands it
     * to the DataLoader's handler: what 1, arg1 1.
     */
    @Override
    protected void loadData() {
        StickerModel loaded = null;
        try {
            String text = TextFileUtils.readText(new File(getConfigFilePath()), "utf-8");
            if (text != null) {
                loaded = new Gson().fromJson(text, StickerModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.obtainMessage(1, 1, -1, loaded).sendToTarget();
    }

    @Keep
    public class StickerModel extends BaseData {
        public int version;
        public List<StickerServerData> items;
        public String lastUpdateTime;
    }
}

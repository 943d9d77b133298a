package com.jalralin.videoglitch.edit.loaddata;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.jalralin.videoglitch.edit.bean.EffectTabBean;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;
import jp.co.cyberagent.android.gpuimage.entity.EffectData;

import unnamed.EffectDataManager;
import unnamed.ServerUrls;
import unnamed.TextFileUtils;

/**
 * The effect catalogue from the material server (each effect's frames, blend key and ServerData,
 * and the tabs); the last one fetched is kept, so it still loads offline. EffectDataManager gets
 * the effect list, where the effect filters look effects up.
 */
public class EffectLoadClient extends BaseLoadClient<EffectLoadClient.EffectModel> {

    public EffectLoadClient(Context context, Handler handler) {
        super(context, handler, false);
    }

    @Override
    protected String getConfigFilePath() {
        return cacheDir + File.separator + "effect_config.json";
    }

    @Override
    protected String getSavePath() {
        return cacheDir + File.separator + ".effect_config.json";
    }

    @Override
    protected String getConfigUrl(boolean isDirect) {
        return ServerUrls.buildConfigUrl("effect");
    }

    /**
     * Reads the catalogue last fetched (null when there is none or it is unreadable) and hands it
     * to the DataLoader's handler: what 1, arg1 4.
     */
    @Override
    protected void loadData() {
        EffectModel loaded = null;
        try {
            String text = TextFileUtils.readText(new File(getConfigFilePath()), "utf-8");
            if (text != null) {
                loaded = new Gson().fromJson(text, EffectModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loaded != null) {
            EffectDataManager.getInstance(context).setEffectDataList(loaded.effectList);
        }
        handler.obtainMessage(1, 4, -1, loaded).sendToTarget();
    }

    @Keep
    public class EffectModel extends BaseData {
        public int versionCode;
        public List<EffectData> effectList;
        public List<EffectTabBean> effectTabList;
        public String lastUpdateTime;
    }
}

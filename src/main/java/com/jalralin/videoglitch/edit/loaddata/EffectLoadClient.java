package com.jalralin.videoglitch.edit.loaddata;

import androidx.annotation.Keep;

import com.jalralin.videoglitch.edit.bean.EffectTabBean;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;
import jp.co.cyberagent.android.gpuimage.entity.EffectData;

/**
 * Each loading step of this client throws AbstractMethodError when called.
 */
public class EffectLoadClient extends BaseLoadClient<EffectLoadClient.EffectModel> {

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

    protected EffectLoadClient() {
        super(null, null, false);
    }

    @Keep
    public class EffectModel extends BaseData {
        public int versionCode;
        public List<EffectData> effectList;
        public List<EffectTabBean> effectTabList;
        public String lastUpdateTime;
    }
}

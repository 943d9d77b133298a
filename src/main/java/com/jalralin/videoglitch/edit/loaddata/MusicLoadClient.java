package com.jalralin.videoglitch.edit.loaddata;

import androidx.annotation.Keep;

import com.jalralin.videoglitch.edit.bean.MusicGroupData;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

/**
 * Each loading step of this client throws AbstractMethodError when called.
 */
public class MusicLoadClient extends BaseLoadClient<MusicLoadClient.MusicModel> {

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

    protected MusicLoadClient() {
        super(null, null, false);
    }

    @Keep
    class MusicModel extends BaseData {
        public int versionCode;// 数据版本号
        public List<MusicGroupData> normalMusicList;
        public List<MusicGroupData> effectMusicList;
        public String lastUpdateTime;// 最后更新时间
    }


}

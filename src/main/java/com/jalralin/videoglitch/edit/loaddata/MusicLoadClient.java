package com.jalralin.videoglitch.edit.loaddata;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.jalralin.videoglitch.edit.bean.MusicGroupData;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

import unnamed.ServerUrls;
import unnamed.TextFileUtils;

/**
 * The music library's catalogue from the material server (groups of tracks, each with its
 * ServerData and pro flag); the last one fetched is kept, so it still loads offline.
 */
public class MusicLoadClient extends BaseLoadClient<MusicLoadClient.MusicModel> {

    public MusicLoadClient(Context context, Handler handler) {
        super(context, handler, false);
    }

    @Override
    protected String getConfigFilePath() {
        return cacheDir + File.separator + "music_config.json";
    }

    @Override
    protected String getSavePath() {
        return cacheDir + File.separator + ".music_config.json";
    }

    @Override
    protected String getConfigUrl(boolean isDirect) {
        return ServerUrls.buildConfigUrl("music");
    }

    /**
     * Reads the catalogue last fetched (null when there is none or it is unreadable) and hands it
     * to the DataLoader's handler: what 1, arg1 6.
     */
    @Override
    protected void loadData() {
        MusicModel loaded = null;
        try {
            String text = TextFileUtils.readText(new File(getConfigFilePath()), "utf-8");
            if (text != null) {
                loaded = new Gson().fromJson(text, MusicModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.obtainMessage(1, 6, -1, loaded).sendToTarget();
    }

    @Keep
    public class MusicModel extends BaseData {
        public int versionCode;// 数据版本号
        public List<MusicGroupData> normalMusicList;
        public List<MusicGroupData> effectMusicList;
        public String lastUpdateTime;// 最后更新时间
    }


}

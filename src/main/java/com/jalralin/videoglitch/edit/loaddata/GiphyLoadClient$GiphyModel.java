/*
 * Giphy catalogue entries split into gifs, stickers and text, with a version and update time;
 * @Keep stops shrinkers from stripping or renaming them.
 */
package com.jalralin.videoglitch.edit.loaddata;

import androidx.annotation.Keep;

import com.jalralin.videoglitch.edit.bean.GiphyData;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

@Keep
public class GiphyLoadClient$GiphyModel extends BaseData {

    public int versionCode; // 版本号
    public List<GiphyData> gifList;
    public List<GiphyData> stickerList;
    public List<GiphyData> textList;
    public String lastUpdateTime; // 最后更新时间

}

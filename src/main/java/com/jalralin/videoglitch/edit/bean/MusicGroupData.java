/*
 * Named group of MusicData tracks with an integer type, built on BaseData.
 */
package com.jalralin.videoglitch.edit.bean;

import androidx.annotation.Keep;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;

@Keep
public class MusicGroupData extends BaseData {
    private String groupName;
    private List<MusicData> musicList;
    private int type;

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this group. It
     * is null until setMusicList runs.
     */
    public List<MusicData> getMusicList() {
        return musicList;
    }

    public int getType() {
        return type;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMusicList(List<MusicData> musicList) {
        this.musicList = musicList;
    }

    public void setType(int type) {
        this.type = type;
    }
}

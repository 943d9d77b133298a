/*
 * Mutable bean for one music track: names, musician, URL, preview path, duration text, pro and
 * effect flags, playing state and the ServerData it relates to. There is no constructor logic, so
 * every field stays null or false until a setter runs.
 */
package com.jalralin.videoglitch.edit.bean;

import androidx.annotation.Keep;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

@Keep
public class MusicData {
    /**
     * Kept beside the other fields; nothing in this class derives them from it or keeps them in
     * step.
     */
    private ServerData serverData;
    private String musicName;
    private boolean isPro;
    private String url;
    private String displayName;
    /**
     * Held as a String rather than a number, so any formatting is left to whoever calls
     * setDuration.
     */
    private String duration;
    /**
     * Runtime UI state stored with the descriptive fields; setPlaying changes it with no other
     * side effect.
     */
    private boolean isPlaying;
    private String previewPath;
    private boolean isEffect;
    private String musician;

    public String getDisplayName() {
        return displayName;
    }

    public String getDuration() {
        return duration;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusician() {
        return musician;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public ServerData getServerData() {
        return serverData;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEffect() {
        return isEffect;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Named without the is prefix to pair with the isEffect getter, like setPlaying and setPro.
     */
    public void setEffect(boolean effect) {
        isEffect = effect;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMusician(String musician) {
        this.musician = musician;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public void setServerData(ServerData serverData) {
        this.serverData = serverData;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

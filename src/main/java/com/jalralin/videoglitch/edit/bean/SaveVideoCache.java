/*
 * Mutable record of a saved video or draft. It holds a name, path and conver string, duration,
 * file size, creation, update and start times, a draft flag, and a ProfileWrapper of VideoProfile.
 */
package com.jalralin.videoglitch.edit.bean;

import androidx.annotation.Keep;

import unnamed.ProfileWrapper;
import unnamed.VideoProfile;

@Keep
public class SaveVideoCache {
    private String cacheName;
    private String path;
    private String conver;
    /**
     * Units for duration, size and the time fields are not set by this class; readers and writers
     * must agree on them.
     */
    private long duration;
    private long fileSize;
    private long creatTime;
    private long updateTime;
    private boolean isDraft;
    private ProfileWrapper<VideoProfile> profileWrapper;
    private long startTime;

    /**
     * Leaves every field zero, false or null.
     */
    public SaveVideoCache() {
    }

    /**
     * Sets only the creation time; updateTime is not seeded from it and stays 0.
     */
    public SaveVideoCache(long creatTime) {
        this.creatTime = creatTime;
    }

    public String getCacheName() {
        return cacheName;
    }

    public String getConver() {
        return conver;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getPath() {
        return path;
    }

    public ProfileWrapper<VideoProfile> getProfileWrapper() {
        return profileWrapper;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public void setConver(String conver) {
        this.conver = conver;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * Named without the is prefix to pair with the isDraft getter.
     */
    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Keeps the reference as passed, so later changes to that wrapper show through
     * getProfileWrapper.
     */
    public void setProfileWrapper(ProfileWrapper<VideoProfile> profileWrapper) {
        this.profileWrapper = profileWrapper;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Recent sticker entry that may point at a Uri or at a plain file path.
 */
package com.jalralin.videoglitch.edit.bean;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import unnamed.AppContext;
import unnamed.DensityUtils;

@Keep
public class RecentUriStickerData {
    public int mResourceId;
    public Uri mUri;
    public String mStickerFilePath = "";

    public String getStickerFilePath() {
        // A non-null Uri wins: its path is returned and mStickerFilePath, which starts empty, is
        // ignored.
        return mUri != null ? mUri.getPath() : mStickerFilePath;
    }

    public Uri getStickerUri() {
        return mUri;
    }

    public int getThumbnailSize() {
        Context context = AppContext.getContext();
        // Same four-per-row thumbnail width as RecentStickerData.
        return (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 10.0F) * 4) / 4;
    }
}

/*
 * Record of a recently used sticker, holding a resource id, a file path, an item type, an
 * animation flag and an optional AnimationInfo.
 */
package com.jalralin.videoglitch.edit.bean;

import android.content.Context;

import androidx.annotation.Keep;

import unnamed.AppContext;
import unnamed.DensityUtils;

@Keep
public class RecentStickerData {
    public int mResourceId;
    public String mStickerFilePath = "";
    public boolean isAnimation;
    public AnimationInfo info;
    public String itemType;
    public int getThumbnailSize() {
        Context context = AppContext.getContext();
        // Fits four thumbnails per screen row after taking away four 10dp gaps. On a 1080px-wide
        // screen at 3x density: (1080 - 4 * 30) / 4 = 240. Integer division drops any remainder.
        return (DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 10.0F) * 4) / 4;
    }


    @Keep
    public static class AnimationInfo {
        public String aniStickerFolderName;
        public String aniStickerSubFolderName;
        public String previewPath;
        public int pos;
        public int itemCount;
    }
}

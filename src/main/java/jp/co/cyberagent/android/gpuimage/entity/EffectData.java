package jp.co.cyberagent.android.gpuimage.entity;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One video effect of the effect catalogue (EffectLoadClient.EffectModel.effectList): a PNG
 * frame sequence blended over the video by EffectFilter. Bundled effects (serverData null) are
 * read from assets by filter id; downloaded ones from the effects folder under stringKey, sorted
 * by aspect ratio when needFit is set.
 */
@Keep
public class EffectData extends BaseData {
    /** Effect id (the EffectProperty's effect id); 0 means no filter. */
    public int filterID;
    /** Folder name of the effect's frames and its blend-mode prefix (colour, multiply, screen...). */
    public String stringKey;
    public String groupName;
    /** Blend names of the overlay layers (one frame folder per layer), or null. */
    public List<String> overlays;
    /** Extra lookup images drawn before the overlays, or null. */
    public List<String> filters;
    /** Frame count of each layer (index 0 for a single-layer effect). */
    public List<Integer> pngSize;
    /** Frame the sequence loops back to once it has played (0: loop from the start). */
    public int loopIndex;
    /** Key half of the frames' XOR decoding (FilterNativeUtils.b). */
    public int msKey;
    /** Frames are not cropped for extreme aspect ratios. */
    public boolean needClip;
    /** Frames come in per aspect-ratio folders (9_16, 4_5, 1_1, 5_4, 16_9). */
    public boolean needFit;
    /** Download record of a server effect; null for a bundled one. */
    public ServerData serverData;
    public boolean isPro;
    public String iconUrl;

    public EffectData() {
    }

    public int getFilterID() {
        return filterID;
    }

    public String getStringKey() {
        return stringKey;
    }

    public String getGroupName() {
        return groupName == null ? "" : groupName;
    }

    public List<String> getOverlays() {
        return overlays;
    }

    public List<String> getFilters() {
        return filters;
    }

    public List<Integer> getPngSize() {
        return pngSize;
    }

    public int getLoopIndex() {
        return loopIndex;
    }

    public int getMsKey() {
        return msKey;
    }

    public boolean isNeedClip() {
        return needClip;
    }

    public boolean isNeedFit() {
        return needFit;
    }

    public ServerData getServerData() {
        return serverData;
    }

    public boolean isPro() {
        return isPro;
    }

    @Override
    public String toString() {
        return "EffectData{filterID=" + filterID + ", stringKey='" + stringKey + "', group='" + groupName + "'}";
    }
}

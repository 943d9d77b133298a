package com.jalralin.instashot.adapter.imageadapter;

import com.jalralin.instashot.adapter.videoadapter.VideoRatioAdapter;

import java.util.List;

import unnamed.AspectRatioItem;

/**
 * The canvas ratios of the photo editor's ratio panel: the video editor's ratio list, selected by
 * ratio. A ratio of zero or less selects the free entry (the photo's own ratio).
 */
public class ImageRatioAdapter extends VideoRatioAdapter {
    private float selectedRatio = -1.0f;

    public ImageRatioAdapter(List<AspectRatioItem> items) {
        super(items);
    }

    public void setSelectedRatio(float ratio) {
        selectedRatio = ratio;
        int index = -1;
        for (int i = 0; i < getItemCount(); i++) {
            float itemRatio = getItem(i).getRatio();
            if (ratio <= 0 ? itemRatio <= 0 : Math.abs(itemRatio - ratio) < 0.001f) {
                index = i;
                break;
            }
        }
        selectRatio(ratio, index);
    }

    public float getSelectedRatio() {
        return selectedRatio;
    }
}

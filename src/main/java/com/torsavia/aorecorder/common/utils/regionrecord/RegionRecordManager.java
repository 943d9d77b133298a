/*
 * Keeps one process-wide crop region that other code sets and reads through a lazily created
 * singleton. The nested CropRegion stores a rectangle and a rotation, and works out how far its
 * top and bottom edges sit from 1.0.
 */
package com.torsavia.aorecorder.common.utils.regionrecord;

import android.graphics.RectF;

import java.io.Serializable;

public class RegionRecordManager {

    private CropRegion cropRegion;

    private RegionRecordManager() {
    }

    public static RegionRecordManager getInstance() {
        return InstanceHolder.instance;
    }

    public CropRegion getCropRegion() {
        return cropRegion;
    }

    public void setCropRegion(CropRegion cropRegion) {
        this.cropRegion = cropRegion;
    }

    /**
     * The holder class is loaded only when getInstance first runs, so the instance is created
     * lazily and, under JVM class-initialization rules, exactly once.
     */
    private static class InstanceHolder {
        private final static RegionRecordManager instance = new RegionRecordManager();
    }

    public static class CropRegion implements Serializable {
        public RectF rect;
        public float minOffset;
        public float maxOffset;
        public float left, right, rotation;

        public CropRegion(float left, float top, float right, float bottom, float rotation) {
            rect = new RectF(left, top, right, bottom);
            this.left = left;
            this.right = right;
            this.rotation = rotation;
            // Distance of each vertical edge from 1.0, sorted so that minOffset is the smaller
            // one; for example top 0.2 and bottom 0.9 give topOffset 0.8 and bottomOffset 0.1, so
            // minOffset is 0.1 and maxOffset is 0.8.
            float topOffset = Math.abs(top - 1.0F);
            float bottomOffset = Math.abs(bottom - 1.0F);
            if (topOffset <= bottomOffset) {
                minOffset = topOffset;
                maxOffset = bottomOffset;
            } else {
                minOffset = bottomOffset;
                maxOffset = topOffset;
            }
        }
    }
}

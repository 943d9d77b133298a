package com.torsavia.aorecorder.common.beans;

import android.text.TextUtils;

/**
 * Width, height and duration (ms) of a media file, as cached between scans.
 */
public class MetadataInfo {

    private final int width;
    private final int height;
    private final long duration;

    public MetadataInfo(int width, int height, long duration) {
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * "width,height,duration", or null for null.
     */
    public static String serialize(MetadataInfo info) {
        return info == null ? null : info.width + "," + info.height + "," + info.duration;
    }

    /**
     * Reads what serialize wrote; null for anything else.
     */
    public static MetadataInfo deserialize(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            return new MetadataInfo(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Long.parseLong(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Parts of a split recording finished so far; a plain file has none.
     */
    public int getDoneCount() {
        return 0;
    }

    public int getTotalCount() {
        return 0;
    }
}

package com.torsavia.aorecorder.common.beans;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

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
     * The info as JSON ({"width":..,"height":..,"duration":..}), or null for null.
     */
    public static String serialize(MetadataInfo info) {
        if (info == null) {
            return null;
        }
        try {
            return new JSONObject().put("width", info.width).put("height", info.height).put("duration", info.duration).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Reads what serialize wrote; null for anything else.
     */
    public static MetadataInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            return new MetadataInfo(o.getInt("width"), o.getInt("height"), o.getLong("duration"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A video whose length was read (a file read while still being written has none, and is read
     * again on the next scan).
     */
    public boolean isValid() {
        return duration > 0;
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

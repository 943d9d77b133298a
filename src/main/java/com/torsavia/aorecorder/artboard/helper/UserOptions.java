/*
 * Process-wide store for the artboard's current brush size, opacity, background index and color,
 * reached through getInstance. Values are plain fields with no locking.
 */
package com.torsavia.aorecorder.artboard.helper;

import android.graphics.Color;

public class UserOptions {

    private int opacity = 0;
    private int brushSize = 0;
    /**
     * -1 is the starting and reset value; any other value is stored as given.
     */
    private int backgroundIndex = -1;
    private int color = Color.BLACK;

    public static UserOptions getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Puts brush size, opacity and background index back to their starting values; color keeps
     * whatever was last set.
     */
    public void reset() {
        this.brushSize = 0;
        this.opacity = 0;
        this.backgroundIndex = -1;
    }


    public int getBrushSize() {
        return brushSize;
    }

    public int getColor() {
        return color;
    }

    public int getBackgroundIndex() {
        return backgroundIndex;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOpacity(int feather) {
        this.opacity = feather;
    }

    public void setBackgroundIndex(int backgroundIndex) {
        this.backgroundIndex = backgroundIndex;
    }

    private UserOptions() {
    }

    /**
     * Holder-class singleton; class initialization creates the instance once, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final UserOptions instance
                = new UserOptions();
    }



}

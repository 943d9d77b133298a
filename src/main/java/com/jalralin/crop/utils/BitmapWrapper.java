/*
 * Holds a bitmap, which may be null, together with a width and height fixed at construction; only
 * the bitmap can be replaced afterwards.
 */
package com.jalralin.crop.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public class BitmapWrapper {
    private Bitmap bitmap;
    private int width, height;

    public BitmapWrapper(@Nullable Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Width and height keep their constructor values.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}

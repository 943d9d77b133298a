package com.jalralin.instashot.player;

import android.graphics.Bitmap;

/** Gives the native player the pictures of image clips, scaled to fit the given size. */
public interface IImageLoader {
    Bitmap loadImage(String path, int width, int height);
}

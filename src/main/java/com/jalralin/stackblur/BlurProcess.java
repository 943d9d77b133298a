/*
 * Contract for producing a blurred bitmap from a source bitmap and a radius.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

interface BlurProcess {
    public Bitmap blur(Bitmap original, float radius);
}

// Stand-in for the libjpeg-turbo encoder behind TurboJpegEngine (libjpegturboengine), a
// Robolectric shadow registered in robolectric.properties: the bitmap, scaled to the size given,
// is written as a JPEG of the given quality to the path given in bytes, through Bitmap.compress.
package com.jalralin.baseutils.cache;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(value = TurboJpegEngine.class, isInAndroidSdk = false)
@DoNotInstrument
public class ShadowTurboJpegEngine {
    @Implementation
    protected static boolean compressBitmap(Bitmap bitmap, int width, int height, int quality, byte[] path, boolean optimize) {
        Bitmap source = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        try (FileOutputStream out = new FileOutputStream(new String(path, StandardCharsets.UTF_8))) {
            return source.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (source != bitmap) {
                source.recycle();
            }
        }
    }
}

package com.jalralin.stackblur;

import android.graphics.Bitmap;

/**
 * The blur in Java, for devices without the native library: a stack blur (a box blur whose
 * weights rise linearly to the centre pixel and fall again), run horizontally then vertically
 * over a copy of the bitmap. Alpha is kept.
 */
class JavaBlurProcess implements BlurProcess {

    @Override
    public Bitmap blur(Bitmap original, float radius) {
        int r = Math.round(radius);
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        if (r < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        int[] out = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            System.arraycopy(pixels, y * w, line, 0, w);
            blurLine(line, out, w, r);
            System.arraycopy(out, 0, pixels, y * w, w);
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                line[y] = pixels[y * w + x];
            }
            blurLine(line, out, h, r);
            for (int y = 0; y < h; y++) {
                pixels[y * w + x] = out[y];
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One line: each channel is the weighted mean of the pixels within radius (edges repeat). */
    static void blurLine(int[] in, int[] out, int length, int radius) {
        int divisor = (radius + 1) * (radius + 1);
        for (int i = 0; i < length; i++) {
            long a = 0;
            long rr = 0;
            long g = 0;
            long b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[Math.max(0, Math.min(length - 1, i + k))];
                int weight = radius + 1 - Math.abs(k);
                a += (long) ((p >>> 24) & 0xff) * weight;
                rr += (long) ((p >> 16) & 0xff) * weight;
                g += (long) ((p >> 8) & 0xff) * weight;
                b += (long) (p & 0xff) * weight;
            }
            out[i] = ((int) (a / divisor) << 24) | ((int) (rr / divisor) << 16) | ((int) (g / divisor) << 8) | (int) (b / divisor);
        }
    }
}

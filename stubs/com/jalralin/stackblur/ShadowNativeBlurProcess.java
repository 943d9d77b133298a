// Stand-in for the native stack blur behind NativeBlurProcess (libisblur), a Robolectric shadow
// registered in robolectric.properties: one pass of the blur over this task's share of the bitmap,
// in place, pass 1 along the rows, pass 2 along the columns, each line through the Java blur's
// weights (JavaBlurProcess).
package com.jalralin.stackblur;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@Implements(className = "com.jalralin.stackblur.NativeBlurProcess", isInAndroidSdk = false)
@DoNotInstrument
public class ShadowNativeBlurProcess {
    @Implementation
    protected static void functionToBlur(Bitmap bitmap, int radius, int threadCount, int threadIndex, int round) {
        if (radius < 1 || threadCount < 1) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean rows = round == 1;
        int lines = rows ? height : width;
        int length = rows ? width : height;
        int[] line = new int[length];
        int[] out = new int[length];
        for (int i = lines * threadIndex / threadCount; i < lines * (threadIndex + 1) / threadCount; i++) {
            if (rows) {
                bitmap.getPixels(line, 0, width, 0, i, width, 1);
            } else {
                bitmap.getPixels(line, 0, 1, i, 0, 1, height);
            }
            JavaBlurProcess.blurLine(line, out, length, radius);
            if (rows) {
                bitmap.setPixels(out, 0, width, 0, i, width, 1);
            } else {
                bitmap.setPixels(out, 0, 1, i, 0, 1, height);
            }
        }
    }
}

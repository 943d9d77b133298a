/*
 * Blurs one source bitmap, preferring the native process when NativeBlurProcess reports it is
 * available and otherwise the Java one, and keeps the latest output in result. If the native blur
 * throws, the manager switches to JavaBlurProcess and retries once with the same radius.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stack-blur manager.
 *
 */

public class BlurManager {
    final static ExecutorService executor = Executors.newFixedThreadPool(1);
    private static volatile boolean nativeEnabled = true;

    private final Bitmap source;
    private BlurProcess process;
    private Bitmap result;

    public BlurManager(Bitmap source) {
        this.source = source;
        // The process is picked once per manager, so availability is checked only at construction.
        this.process = NativeBlurProcess.isAvailable() ? new NativeBlurProcess() : new JavaBlurProcess();
    }

    public Bitmap blur(int radius) {
        try {
            this.result = process.blur(source, radius);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the Java implementation when the native blur fails
            if (process instanceof NativeBlurProcess) {
                // The replacement is kept, so every later blur call on this manager goes straight
                // to the Java process.
                this.process = new JavaBlurProcess();
                this.result = process.blur(source, radius);
            }
        }
        return this.result;
    }

}

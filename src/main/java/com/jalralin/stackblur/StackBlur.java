/*
 * Blurs one source bitmap, using the native implementation when its library loaded and the Java
 * one otherwise. blur stores the result and returns it. If the native run throws, this instance
 * switches to Java for the current call and all later ones.
 */
package com.jalralin.stackblur;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StackBlur {
    private static volatile boolean nativeEnabled = true;

    /**
     * Shared with NativeBlurProcess, which submits both of its passes here.
     */
    static final ExecutorService executor = Executors
            .newFixedThreadPool(1);

    private final Bitmap source;

    private Bitmap result;

    private BlurProcess process;

    public StackBlur(Bitmap bitmap) {
        this.source = bitmap;
        this.process = (NativeBlurProcess.isLoaded() ? new NativeBlurProcess() : new JavaBlurProcess());
    }


    public Bitmap blur(int radius) {
        try {
            this.result = this.process.blur(this.source, radius);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the Java implementation when the native one fails
            if (this.process instanceof NativeBlurProcess) {
                this.process = new JavaBlurProcess();
                this.result = this.process.blur(this.source, radius);
            }
        }
        // After a caught Java failure this is null on the first call, or the previous call's
        // result on later calls.
        return this.result;
    }
}

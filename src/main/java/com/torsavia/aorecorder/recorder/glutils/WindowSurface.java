package com.torsavia.aorecorder.recorder.glutils;

import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over a Surface (a video encoder's input): what is drawn while it is
 * current goes to the Surface's consumer on each swap.
 */
public class WindowSurface {

    private final EglCore eglCore;
    private EGLSurface eglSurface;

    public WindowSurface(EglCore eglCore, Surface surface) {
        this.eglCore = eglCore;
        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    public void release() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = null;
    }
}

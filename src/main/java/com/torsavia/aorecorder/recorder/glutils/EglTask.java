package com.torsavia.aorecorder.recorder.glutils;

import android.opengl.EGLContext;
import android.opengl.EGLSurface;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread with its own GL context: run() makes the context current on a small offscreen surface,
 * calls onStart, runs the posted tasks one after another until release() is called, then calls
 * onStop and frees the context. A task that throws goes to handleError, which returns true when it
 * dealt with the error; otherwise the thread ends.
 */
public abstract class EglTask implements Runnable {

    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final EGLContext sharedContext;
    private final int flags;
    private volatile boolean released;
    private EglCore eglCore;
    private EGLSurface offscreenSurface;

    public EglTask(EGLContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    protected abstract void onStart();

    protected abstract void onStop();

    protected abstract boolean handleMessage(int what, int arg1, Object obj);

    protected abstract boolean handleError(Exception e);

    public EglCore getEglCore() {
        return eglCore;
    }

    /**
     * Makes the task's own offscreen surface current again.
     */
    public void makeCurrent() {
        eglCore.makeCurrent(offscreenSurface);
    }

    public void post(Runnable task) {
        if (!released) {
            tasks.offer(task);
        }
    }

    /**
     * Ends the thread once the running task returns; the tasks still waiting are dropped.
     */
    public void release() {
        released = true;
        tasks.offer(() -> { });
    }

    @Override
    public void run() {
        eglCore = new EglCore(sharedContext, flags);
        offscreenSurface = eglCore.createOffscreenSurface(1, 1);
        makeCurrent();
        try {
            onStart();
            while (!released) {
                Runnable task = tasks.take();
                try {
                    task.run();
                } catch (Exception e) {
                    if (!handleError(e)) {
                        released = true;
                    }
                }
            }
        } catch (InterruptedException e) {
            released = true;
        } finally {
            onStop();
            eglCore.releaseSurface(offscreenSurface);
            eglCore.release();
        }
    }
}

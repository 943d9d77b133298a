package com.jalralin.instashot.player;

import androidx.annotation.Keep;

/**
 * One frame of the preview as the native player hands it over: its time, the surfaces of the
 * clip playing and of the next clip during a transition, and up to four picture-in-picture
 * surfaces. The controller holds a reference while it draws, so the native player keeps the
 * surfaces until the last reference is dropped.
 */
@Keep
public class FrameInfo {
    private long timestamp;
    private SurfaceHolder firstSurfaceHolder;
    private SurfaceHolder secondSurfaceHolder;
    private final SurfaceHolder[] pipSurfaceHolders = new SurfaceHolder[4];
    private int references;
    private boolean valid = true;

    @Keep
    public FrameInfo(long timestamp, SurfaceHolder first, SurfaceHolder second) {
        this.timestamp = timestamp;
        this.firstSurfaceHolder = first;
        this.secondSurfaceHolder = second;
    }

    @Keep
    public void setPipSurfaceHolder(int index, SurfaceHolder holder) {
        pipSurfaceHolders[index] = holder;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public SurfaceHolder getFirstSurfaceHolder() {
        return firstSurfaceHolder;
    }

    public SurfaceHolder getSecondSurfaceHolder() {
        return secondSurfaceHolder;
    }

    public SurfaceHolder getPipSurfaceHolder(int index) {
        return index >= 0 && index < pipSurfaceHolders.length ? pipSurfaceHolders[index] : null;
    }

    public synchronized boolean isValid() {
        return valid && firstSurfaceHolder != null && firstSurfaceHolder.isSurfaceValid();
    }

    public synchronized void reference() {
        references++;
    }

    public synchronized void dereference() {
        if (references > 0) {
            references--;
        }
    }

    /** Called by the native player when the frame's surfaces are reused. */
    @Keep
    public synchronized void invalidate() {
        valid = false;
    }

    public synchronized boolean isReferenced() {
        return references > 0;
    }
}

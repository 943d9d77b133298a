// Device stand-in for the face-cam preview view: the camera is the device's, so this view opens
// no camera; open() reports the camera ready to its listener and the preview stays blank.
package com.torsavia.aorecorder.common.camera.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.BaseCameraListener;
import unnamed.CameraSettings;
import unnamed.PreviewType;

public class CameraView extends FrameLayout {
    private BaseCameraListener listener;
    private Facing facing = Facing.FRONT;
    private int filterShape;
    private boolean opened;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraListener(BaseCameraListener listener) {
        this.listener = listener;
    }

    /**
     * The facing comes from CameraSettings' default: 0 gives FRONT and any other value gives BACK.
     * This replaces any earlier toggle. Then onOpened and onReady are called in that order. With
     * no listener set, only the fields change.
     */
    public void open() {
        facing = CameraSettings.getDefaultFacing() == 0 ? Facing.FRONT : Facing.BACK;
        opened = true;
        if (listener != null) {
            listener.onOpened();
            listener.onReady(new CameraInfo(facing));
        }
    }

    public void close() {
        opened = false;
    }

    /**
     * Unlike close, this also drops the listener, so a later open reports nothing until
     * setCameraListener is called again.
     */
    public void destroy() {
        opened = false;
        listener = null;
    }

    /**
     * It is never busy, so callers never wait on it.
     */
    public boolean isBusy() {
        return false;
    }


    public Facing getFacing() {
        return facing;
    }

    /**
     * This only flips the stored value and tells no listener. The next open resets the facing from
     * CameraSettings.
     */
    public Facing toggleFacing() {
        facing = facing == Facing.FRONT ? Facing.BACK : Facing.FRONT;
        return facing;
    }

    public PreviewType getPreview() {
        return PreviewType.GL_SURFACE;
    }

    public int getFilterShape() {
        return filterShape;
    }

    public void setFilterShape(int filterShape) {
        this.filterShape = filterShape;
    }
}

/*
 * Holds, for the whole process, the GL drawing setup that copies the screen texture into the
 * encoder's output. init takes the shader program and the encoder size, then picks a draw strategy
 * from ScreenRecorder's mode; drawTexture forwards each frame to that strategy under a lock. The
 * matrix and the full-screen Drawable2d are created once and handed to the strategy by reference,
 * so resetMatrix and adjustRegion change what the next frame draws. setOrientation must come
 * before init for GifRecordRenderer to receive it. release clears the strategy, the program and
 * the orientation, so init can run again.
 */
package com.torsavia.aorecorder.recorder.gldraw;

import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.torsavia.aorecorder.common.utils.regionrecord.RegionRecordManager;
import com.torsavia.aorecorder.recorder.glutils.Drawable2d;
import com.torsavia.aorecorder.recorder.glutils.Texture2dProgram;

import unnamed.GifRecordRenderer;
import unnamed.ScreenRecorder;
import unnamed.SensorTracker;

public class FrameFactory {

    protected int width;
    protected int height;

    /**
     * Null until init and again after release, so getProgramId needs init first.
     */
    protected Texture2dProgram program;
    protected final Drawable2d fullRectangle = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    /**
     * Held for each drawTexture call.
     */
    protected final Object lock = new Object();
    /**
     * The draw frames keep a reference to this same array, so writes here take effect on their
     * next draw.
     */
    protected final float[] matrix = new float[16];

    private int mode;
    /**
     * -1 means not set; release puts it back to -1.
     */
    private int orientation = -1;
    /**
     * Null before init and after release; drawTexture needs it set.
     */
    ITextureDrawFrame drawFrame;

    private FrameFactory() {

    }

    /**
     * Holder-class idiom: the JVM builds the instance once, on the first call.
     */
    public static FrameFactory getInstance() {
        return InstanceHolder.instance;
    }

    public int getProgramId() {
        return program.getProgramId();
    }

    public void drawTexture(int textureId, float[] encTransform) {
        synchronized (lock) {
            // 8 is the byte size of one two-float texture-coordinate pair in the tables the frames
            // use.
            drawFrame.drawFrame(textureId, encTransform, 8);
        }
    }

    public void init(Texture2dProgram program, int encoderWidth, int encoderHeight) {
        this.program = program;
        this.width = encoderWidth;
        this.height = encoderHeight;
        // Starts from identity, so a rotation left by adjustRegion during an earlier recording
        // does not carry over.
        Matrix.setIdentityM(matrix, 0);
        // The value returned by getBufferSize is the record mode code compared below.
        mode = ScreenRecorder.getInstance().getBufferSize();
        // Record modes 100 (region) and 102 (GIF) draw the area chosen for them over the whole
        // output, which has its shape; a GIF's frames are also written to the GIF. Every other
        // mode draws the full texture.
        if (mode == 100 || mode == 102) {
            // Receives the orientation as it stands at this moment.
            drawFrame = new GifRecordRenderer(this.program, matrix, fullRectangle, width, height, orientation);
        } else {
            drawFrame = new NormalDrawFrame(this.program, matrix, fullRectangle, width, height);
        }
    }

    /**
     * A new external (OES) texture, which the screen's SurfaceTexture fills with each frame.
     */
    public int createTexture() {
        // Needs a current GL context on the calling thread. Linear filtering smooths scaling, and
        // clamping keeps edge texels from wrapping around.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void release() {
        if (drawFrame != null) {
            // Runs only when a strategy exists, so a second release does nothing.
            orientation = -1;
            // NormalDrawFrame releases the program inside this call, which is why the field is
            // dropped here as well.
            drawFrame.release();
            drawFrame = null;
            program = null;
        }
    }

    public void resetMatrix() {
        Matrix.setIdentityM(matrix, 0);
    }

    /**
     * 根据录屏方向与设备方向的差异重新计算裁剪区域
     */
    public void adjustRegion(int deviceOrientation) {
        // A region recording draws through GifRecordRenderer: it keeps the chosen area and turns
        // its quad for the new rotation.
        if (drawFrame instanceof GifRecordRenderer) {
            SensorTracker.Reading area = SensorTracker.getInstance().getReading();
            ((GifRecordRenderer) drawFrame).setRect(area.left, area.right, area.top, area.bottom, deviceOrientation);
            return;
        }
        RegionRecordManager.CropRegion region = RegionRecordManager.getInstance().getCropRegion();
        RectF rect = region.rect;
        RectF matrixRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        float left = region.left;
        float right = region.right;
        float bottom = region.minOffset;
        float top = region.maxOffset;
        // An orientation of 0 against device 1 or 3 gives 1, a quarter turn. 0 against 2 gives 0,
        // so a half turn counts as no change.
        int diff = Math.abs(orientation - deviceOrientation) % 2;
        // Resets first, so repeated calls do not stack rotations.
        resetMatrix();
        if (diff == 1) {// 录屏方向跟系统方向差90度
            Matrix.rotateM(matrix, 0, 90, 0f, 0f, 1.0f);
            android.graphics.Matrix wm = new android.graphics.Matrix();
            // A rotation about the origin maps (x, y) to (-y, x). The rect (0.2, 0.1, 0.6, 0.5)
            // becomes (-0.5, 0.2, -0.1, 0.6), which the lines below turn into left 0.5, top 0.8,
            // right 0.9 and bottom 0.4.
            wm.setRotate(90f, 0f, 0f);
            wm.mapRect(matrixRect);
            // 旋转后的坐标映射回 0~1 的纹理坐标
            left = matrixRect.left + 1;
            top = Math.abs(matrixRect.top - 1);
            right = matrixRect.right + 1;
            bottom = Math.abs(matrixRect.bottom - 1);
        }
        ((RegionDrawFrame) drawFrame).setCrop(left, right, bottom, top);
    }

    private static class InstanceHolder {
        private static final FrameFactory instance = new FrameFactory();
    }
}

/*
 * Renders the current frame of a surface holder's texture offscreen and reads it back as an ARGB
 * bitmap. captureFrame finds the clip, picks the output size, creates a renderer and a frame
 * buffer of that size, sets the texture and transform matrices, draws, then unbinds and releases.
 * The bitmap is not built in captureFrame itself: the renderer's onFrameDrawn callback reads it
 * and stores it in result, and captureFrame returns that field after finish.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.Matrix;

import com.jalralin.instashot.player.SurfaceHolder;
import com.jalralin.instashot.player.VideoClipProperty;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

public class FrameBitmapCapturer {
    /**
     * Written only by the renderer callback and handed back by captureFrame.
     */
    private Bitmap result;
    /**
     * Optional extra matrix multiplied into every draw transform; null skips that step.
     */
    private float[] transform;

    public FrameBitmapCapturer(float[] transform) {
        this.transform = transform;
    }

    private Bitmap captureBitmap(int width, int height) {
        // If the bitmap cannot be created, null is returned and no pixels are copied.
        Bitmap bitmap = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            GPUImageNativeLibrary.copyToBitmap(0, 0, bitmap);
        }
        return bitmap;
    }

    private float[] buildMatrix(VideoClip videoClip) {
        float[] matrix = new float[16];
        // A 180-degree turn about z plus a mirror of x gives a vertical flip. (x, y) goes to (-x,
        // -y) and then to (x, -y), and the order of the two steps does not change this.
        GlMatrixUtils.setIdentityM(matrix);
        GlMatrixUtils.rotateM(matrix, 180.0f, 0.0f, 0.0f, 1.0f);
        GlMatrixUtils.scaleM(matrix, -1.0f, 1.0f, 1.0f);
        float[] transform = this.transform;
        if (transform != null) {
            GlMatrixUtils.multiplyM(matrix, matrix, transform);
        }
        // The source rotation is applied last, about the negative z axis, so it turns the opposite
        // way to a positive rotation about z.
        if (videoClip.getVideoInfo().getRotation() != 0) {
            Matrix.rotateM(matrix, 0, (float) videoClip.getVideoInfo().getRotation(), 0.0f, 0.0f, -1.0f);
        }
        return matrix;
    }

    private FrameRenderer createRenderer(final int width, final int height) {
        FrameRenderer frameRenderer = new FrameRenderer() {
            @Override
            protected void onFrameDrawn(int drawnWidth, int drawnHeight) {
                super.onFrameDrawn(drawnWidth, drawnHeight);
                FrameBitmapCapturer capturer = FrameBitmapCapturer.this;
                // The bitmap is read while the frame buffer drawn into is still bound.
                // captureFrame returns whatever this callback last stored.
                capturer.result = capturer.captureBitmap(width, height);
            }
        };
        frameRenderer.init();
        frameRenderer.setSize(width, height);
        return frameRenderer;
    }

    private Frame createFrameBuffer(int width, int height) {
        Frame frame = new Frame();
        frame.init(null, width, height);
        return frame;
    }

    public Bitmap captureFrame(SurfaceHolder surfaceHolder) {
        Object data = surfaceHolder.getClipProperty().mData;
        // A PipMaskItem contributes its pip clip. Any other kind of data leaves the clip null.
        VideoClip videoClip = data instanceof VideoClip ? (VideoClip) data : data instanceof PipMaskItem ? ((PipMaskItem) data).getPipItem() : null;
        SurfaceTexture surfaceTexture = surfaceHolder.getSurfaceTexture();
        // This returns before any GL object is created, so a failed lookup leaves nothing to
        // release.
        if (videoClip == null || surfaceTexture == null) {
            return null;
        }
        float[] textureMatrix = new float[16];
        GlMatrixUtils.setIdentityM(textureMatrix);
        float[] transformMatrix = buildMatrix(videoClip);
        int width;
        int height;
        // An uncropped, unflipped clip uses the source video size. Otherwise the holder's frame
        // size is used, swapped when the rotation is an odd multiple of 90. For example, a
        // 1920x1080 frame with rotation 90 gives width 1080 and height 1920.
        if (!videoClip.isCropped() && !videoClip.isFlipped()) {
            width = videoClip.getVideoInfo().getWidth();
            height = videoClip.getVideoInfo().getHeight();
        } else {
            width = surfaceHolder.getFrameWidth();
            height = surfaceHolder.getFrameHeight();
            if (videoClip.getRotation() % 180 != 0) {
                width = surfaceHolder.getFrameHeight();
                height = surfaceHolder.getFrameWidth();
            }
        }
        // The renderer and the frame buffer share one size, so the read-back bitmap covers exactly
        // the drawn area.
        FrameRenderer renderer = createRenderer(width, height);
        Frame frameBuffer = createFrameBuffer(width, height);
        surfaceTexture.getTransformMatrix(textureMatrix);
        renderer.setTextureMatrix(textureMatrix);
        renderer.setTransform(transformMatrix);
        // Binding first makes the draw land in the offscreen buffer, which is where the callback
        // reads its pixels.
        frameBuffer.bind();
        renderer.draw(surfaceHolder.getTimestamp(), surfaceHolder.getTextureId());
        // Rebinds the default frame buffer (0) before the offscreen one is released.
        android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 0);
        frameBuffer.release();
        renderer.finish();
        return this.result;
    }
}

/*
 * Draws one transition frame with a current GL context: the outgoing texture is drawn opaque, the
 * incoming one is blended over it with alpha equal to the progress, and an optional overlay bitmap
 * is blended last with an alpha that rises and falls. The setters only store values. render builds
 * the shader program when it first needs it and uploads the overlay only after it changes. Start
 * time, duration and type are kept for callers and are not used in drawing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Writes the frame of a transition into the export's frame buffer: the two rendered pictures
 * (setTextures) mixed by the progress, with the transition's overlay picture (when it has one)
 * laid over the middle of the transition.
 */
public class VideoExporter {
    private final Context context;
    private GlProgram program;
    private int transitionType = -1;
    private Bitmap transitionSource;
    private int sourceTexture = TextureUtils.NO_TEXTURE;
    /**
     * Set when a new overlay bitmap arrives; the upload waits for render, where the GL context is
     * current.
     */
    private boolean sourceDirty;
    /**
     * -1 means there is no picture; render skips that layer.
     */
    private int fromTexture = -1;
    private int toTexture = -1;
    private int width;
    private int height;
    private float startTime;
    private float duration;
    private float progress;

    public VideoExporter(Context context) {
        this.context = context;
    }

    public void init() {
        // Built only once; render calls this every frame, and release nulls the program so a later
        // render builds it again.
        if (program == null) {
            program = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                    GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultFragmentShader));
            program.init();
        }
    }

    public int getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(int type) {
        this.transitionType = type;
    }

    /** The transition's overlay picture (null for none). */
    public void setTransitionSource(Bitmap bitmap) {
        this.transitionSource = bitmap;
        this.sourceDirty = true;
    }

    public void setTextures(int from, int to) {
        this.fromTexture = from;
        this.toTexture = to;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Where the transition starts on the timeline (s). */
    public void setStartTime(float seconds) {
        this.startTime = seconds;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setDuration(float seconds) {
        this.duration = seconds;
    }

    public float getDuration() {
        return duration;
    }

    public void setProgress(float progress) {
        // Clamped so the blend alpha stays in range; for example, 1.3 becomes 1 and -0.2 becomes
        // 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    /** Draws the transition frame into framebufferId (clear: clear it first). */
    public void render(int framebufferId, boolean clear) {
        init();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);
        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        program.setMvpMatrix(GlMatrixUtils.identity());
        GLES20.glDisable(GLES20.GL_BLEND);
        if (fromTexture >= 0) {
            program.onDraw(fromTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Each later draw gives src × alpha + dst × (1 − alpha), with alpha set for each layer by
        // glBlendColor.
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        if (toTexture >= 0) {
            // At progress 0.25 the incoming picture gives a quarter of the result and the outgoing
            // picture three quarters.
            GLES20.glBlendColor(0f, 0f, 0f, progress);
            program.onDraw(toTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        }
        if (sourceDirty) {
            // The old texture is freed before the new upload, so swapping or clearing the bitmap
            // leaves none behind. A null bitmap leaves NO_TEXTURE, and the overlay is skipped.
            TextureUtils.deleteTexture(sourceTexture);
            sourceTexture = transitionSource != null ? TextureUtils.loadTexture(transitionSource, TextureUtils.NO_TEXTURE, false) : TextureUtils.NO_TEXTURE;
            sourceDirty = false;
        }
        if (sourceTexture != TextureUtils.NO_TEXTURE) {
            // sin(progress × π) is 0 at progress 0 and 1, 1 at 0.5, and about 0.71 at 0.25.
            GLES20.glBlendColor(0f, 0f, 0f, (float) Math.sin(progress * Math.PI));
            program.onDraw(sourceTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        }
        // Restores the blend colour and blend state and rebinds the default framebuffer, so later
        // drawing on this context starts from defaults.
        GLES20.glBlendColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        TextureUtils.deleteTexture(sourceTexture);
        sourceTexture = TextureUtils.NO_TEXTURE;
        if (program != null) {
            program.destroy();
            program = null;
        }
    }
}

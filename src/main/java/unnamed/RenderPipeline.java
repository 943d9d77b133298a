package unnamed;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.jalralin.instashot.player.SurfaceHolder;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Composes one preview frame on the GL thread: the main clip's picture (and, inside a transition,
 * the next clip's picture faded in over it by the transition's progress), then the pictures in
 * picture in track order, into an offscreen Frame of the preview's size. Each picture is drawn
 * from its decoder surface with the surface's texture matrix and the clip's placement matrix;
 * the output is turned by the orientation (degrees).
 */
public class RenderPipeline {
    private final Context context;
    private GlProgram oesProgram;
    private int width;
    private int height;
    private int orientation;
    private final float[] mvp = new float[16];
    private final float[] tmp = new float[16];

    public RenderPipeline(Context context) {
        this.context = context;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    private void ensureProgram() {
        if (oesProgram == null) {
            oesProgram = new GlProgram(GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader),
                    GPUImageNativeLibrary.a(ShaderKeys.KEY_OESFragmentShader));
            oesProgram.init();
        }
    }

    /** The composed frame (release it when done), or null without a size or a picture. */
    public Frame render(TrackInfo track) {
        if (track == null || track.startItem == null || width <= 0 || height <= 0) {
            return null;
        }
        ensureProgram();
        Frame frame = FrameCache.get().obtain(width, height);
        frame.bind();
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        drawEntry(track.startItem, 1f);
        if (track.endItem != null) {
            drawEntry(track.endItem, transitionProgress(track));
        }
        if (track.segments != null) {
            for (HolderEntry entry : track.segments) {
                drawEntry(entry, 1f);
            }
        }
        GLES20.glBlendColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frame;
    }

    /**
     * How far the transition at the end of the start clip has gone at the track's time (0..1):
     * the transition takes the last getDuration() µs of the clip's place on the timeline.
     */
    private float transitionProgress(TrackInfo track) {
        VideoClip clip = track.startItem.getClip();
        if (clip == null || clip.getTransition() == null || clip.getTransition().getDuration() <= 0) {
            return 1f;
        }
        ClipManager manager = ClipManager.getInstance(context);
        int index = manager.indexOf(clip);
        if (index < 0) {
            return 1f;
        }
        long clipEnd = manager.getClipStartTime(index) + clip.getPlayDuration();
        long duration = clip.getTransition().getDuration();
        float progress = 1f - (clipEnd - track.timestamp) / (float) duration;
        return Math.max(0f, Math.min(1f, progress));
    }

    private void drawEntry(HolderEntry entry, float alpha) {
        if (entry == null || alpha <= 0f) {
            return;
        }
        SurfaceHolder holder = entry.getHolder();
        if (holder == null || !holder.isSurfaceValid()) {
            return;
        }
        Matrix.setIdentityM(mvp, 0);
        if (orientation % 360 != 0) {
            Matrix.rotateM(mvp, 0, orientation, 0f, 0f, -1f);
        }
        VideoClip clip = entry.getClip();
        float[] placement = clip != null ? clip.getMatrix() : null;
        if (placement != null && placement.length == 16) {
            Matrix.multiplyMM(tmp, 0, mvp, 0, placement, 0);
            System.arraycopy(tmp, 0, mvp, 0, 16);
        }
        if (entry.getScale() != 1f && entry.getScale() > 0f) {
            Matrix.scaleM(mvp, 0, entry.getScale(), entry.getScale(), 1f);
        }
        oesProgram.setMvpMatrix(mvp);
        // The picture's alpha comes through the constant blend colour, so no shader uniform is
        // needed for the cross-fade.
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_ALPHA, GLES20.GL_ONE_MINUS_CONSTANT_ALPHA);
        GLES20.glBlendColor(0f, 0f, 0f, alpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, holder.getTextureId());
        oesProgram.onDraw(-1, GlBuffers.vertexBuffer, textureCoords(holder.getTransformMatrix()));
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    private static FloatBuffer textureCoords(float[] textureMatrix) {
        float[] coords = GlProgram.TEXTURE;
        if (textureMatrix == null || textureMatrix.length != 16) {
            return GlBuffers.textureBuffer;
        }
        float[] out = new float[coords.length];
        float[] in = new float[4];
        float[] res = new float[4];
        for (int i = 0; i < coords.length; i += 2) {
            in[0] = coords[i];
            in[1] = coords[i + 1];
            in[3] = 1f;
            Matrix.multiplyMV(res, 0, textureMatrix, 0, in, 0);
            out[i] = res[0];
            out[i + 1] = res[1];
        }
        return GlProgram.toBuffer(out);
    }

    /** Frees the program (GL thread). */
    public void release() {
        if (oesProgram != null) {
            oesProgram.destroy();
            oesProgram = null;
        }
    }
}

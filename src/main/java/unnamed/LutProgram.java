package unnamed;

import android.opengl.GLES20;

/**
 * Recolours a frame through a lookup table texture (the library's lookup shader): render reads
 * srcTexture and writes the result into a frame buffer. setBlend chooses how the result lands:
 * blended over what the target holds, or replacing it.
 */
public class LutProgram {
    private LookupFilter lookup;
    private int lutTexture = -1;
    private float intensity = 1f;
    private boolean blend;
    private int width;
    private int height;

    public void init() {
        if (lookup == null) {
            lookup = new LookupFilter();
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (lookup != null) {
            lookup.onOutputSizeChanged(width, height);
        }
    }

    /** The lookup table's texture id. */
    public void setLut(int textureId) {
        this.lutTexture = textureId;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /** blendOver: keep the target's picture under the result; clearFirst: clear the target first. */
    public void setBlend(boolean blendOver, boolean clearFirst) {
        this.blend = blendOver;
        this.clearTarget = clearFirst;
    }

    private boolean clearTarget = true;

    public void render(int srcTexture, int framebufferId) {
        init();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);
        if (clearTarget) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        lookup.texture2Id = lutTexture;
        lookup.setIntensity(intensity);
        lookup.onDraw(srcTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        // The table belongs to the resource manager, not to the filter.
        lookup.texture2Id = -1;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (lookup != null) {
            lookup.destroy();
            lookup = null;
        }
    }
}

/*
 * Runs one video effect as a chain of GL programs, each drawing the previous pass's result. init
 * and onOutputSizeChanged are passed on to every program. onDraw alternates between two offscreen
 * frames made on demand, and its final pass draws into whatever frame buffer was bound when onDraw
 * began. Frames are released when the size changes and on destroy, so new ones are built at the
 * current output size.
 */
package unnamed;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The passes of one video effect drawn in order (lookup tables, then the blended frame layers):
 * each pass draws the previous one's output from an offscreen frame; the last draws into the
 * frame buffer bound by the caller.
 */
public class EffectFilterGroup implements Sizable {
    private final List<GlProgram> filters = new ArrayList<>();
    private final int effectId;
    private final List<Frame> frames = new ArrayList<>();
    private int width;
    private int height;

    /**
     * Null programs are skipped, so every entry in filters can be called without a check.
     */
    public EffectFilterGroup(List<GlProgram> filters, int effectId) {
        if (filters != null) {
            for (GlProgram filter : filters) {
                if (filter != null) {
                    this.filters.add(filter);
                }
            }
        }
        this.effectId = effectId;
    }

    public int getEffectId() {
        return effectId;
    }

    public List<GlProgram> getFilters() {
        return filters;
    }

    @Override
    public void init() {
        for (GlProgram filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // An unchanged size keeps the existing frames instead of rebuilding them.
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        releaseFrames();
        for (GlProgram filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (filters.isEmpty()) {
            return;
        }
        // The caller's frame buffer binding is saved so the last pass can draw back into it after
        // the offscreen passes have rebound.
        int[] previous = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        int texture = textureId;
        int last = filters.size() - 1;
        for (int i = 0; i < filters.size(); i++) {
            GlProgram filter = filters.get(i);
            if (i < last) {
                // Passes before the last alternate between slots 0 and 1. With three programs,
                // pass 0 writes frame 0, pass 1 reads it and writes frame 1, and pass 2 reads
                // frame 1 into the saved buffer.
                Frame frame = frame(i % 2);
                frame.bind();
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                // Only the first pass gets the caller's vertex and texture coordinates; later
                // passes read an offscreen frame with the shared GlBuffers coordinates.
                filter.onDraw(texture, i == 0 ? cubeBuffer : GlBuffers.vertexBuffer, i == 0 ? textureBuffer : GlBuffers.textureBuffer);
                texture = frame.getTextureId();
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
                GLES20.glViewport(0, 0, width, height);
                // With a single program, this pass draws straight from the input texture with the
                // caller's coordinates.
                filter.onDraw(texture, filters.size() == 1 ? cubeBuffer : GlBuffers.vertexBuffer,
                        filters.size() == 1 ? textureBuffer : GlBuffers.textureBuffer);
            }
        }
    }

    private Frame frame(int slot) {
        while (frames.size() <= slot) {
            Frame frame = new Frame();
            // Sizes are at least 1, so a frame can be made before any output size is set.
            frame.init(null, Math.max(width, 1), Math.max(height, 1));
            frames.add(frame);
        }
        return frames.get(slot);
    }

    private void releaseFrames() {
        for (Frame frame : frames) {
            frame.release();
        }
        frames.clear();
    }

    @Override
    public void destroy() {
        releaseFrames();
        for (GlProgram filter : filters) {
            filter.destroy();
        }
    }
}

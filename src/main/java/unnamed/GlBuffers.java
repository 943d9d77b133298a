package unnamed;

import java.nio.FloatBuffer;

/**
 * Shared buffers of the full-screen quad: vertexBuffer holds the four corners (-1..1) and
 * textureBuffer / textureCoordBuffer the matching texture coordinates (0..1). Drawing code must
 * reset their position to 0 before use and never write into them.
 */
public final class GlBuffers {
    public static final FloatBuffer vertexBuffer = GlProgram.toBuffer(GlProgram.CUBE);
    public static final FloatBuffer textureBuffer = GlProgram.toBuffer(GlProgram.TEXTURE);
    public static final FloatBuffer textureCoordBuffer = textureBuffer;
    /** The texture coordinates flipped vertically (for bitmaps read back from a frame buffer). */
    public static final FloatBuffer flippedTextureBuffer = GlProgram.toBuffer(new float[]{0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f});

    private GlBuffers() {
    }
}

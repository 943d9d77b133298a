package unnamed;

import android.opengl.GLES20;

/**
 * A region of the output in 0..1 units (left, top, right, bottom), as the texture renderer's
 * viewport; DEFAULT is the whole output. DEFAULT_FORMAT is the pixel format offscreen targets use.
 */
public class GlConstants {
    public static final int DEFAULT_FORMAT = GLES20.GL_RGBA;
    public static final GlConstants DEFAULT = new GlConstants(0f, 0f, 1f, 1f);

    public float left;
    public float top;
    public float right;
    public float bottom;

    public GlConstants() {
        this(0f, 0f, 1f, 1f);
    }

    public GlConstants(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float width() {
        return right - left;
    }

    public float height() {
        return bottom - top;
    }

    @Override
    public String toString() {
        return "GlConstants(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}

/*
 * Uploads a Bitmap into a new OpenGL ES 2.0 texture; the calling thread needs a current GL
 * context.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class TextureLoader {
    // Uploads the bitmap as a mipmapped, edge-clamped 2D texture and returns its id.
    public static int loadTexture(Bitmap bitmap) {
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureIds[0]);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        // Mipmaps are generated only after the bitmap fills the base level, because they are
        // derived from it.
        GLES20.glGenerateMipmap(3553);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10241, 9987.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        // Unbinding keeps later texture calls from changing the new texture.
        GLES20.glBindTexture(3553, 0);
        return textureIds[0];
    }
}

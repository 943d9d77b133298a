package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * A GL texture holding one bitmap (a background picture) and the size it is shown at. The texture
 * matrix (getTextureMatrix) centre-crops the picture into the display size, so a picture of
 * another aspect fills the canvas without being stretched.
 */
public class BitmapTexture {
    private int textureId = TextureUtils.NO_TEXTURE;
    private int width;
    private int height;
    private int displayWidth;
    private int displayHeight;
    private boolean fromUri;
    private final float[] textureMatrix = new float[16];

    public BitmapTexture() {
        Matrix.setIdentityM(textureMatrix, 0);
    }

    public int getTextureId() {
        return textureId;
    }

    /** Picture size (px). */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    /** The picture came from a content uri (decoded at full size) rather than a cached file. */
    public boolean isFromUri() {
        return fromUri;
    }

    /** Uploads bitmap (kept by the caller) into the texture; must run on the GL thread. */
    public void upload(Bitmap bitmap) {
        if (!TextureUtils.isValid(bitmap)) {
            return;
        }
        if (textureId != TextureUtils.NO_TEXTURE && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            TextureUtils.deleteTexture(textureId);
            textureId = TextureUtils.NO_TEXTURE;
        }
        textureId = TextureUtils.loadTexture(bitmap, textureId, false);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        updateMatrix();
    }

    public void setDisplaySize(int displayWidth, int displayHeight, boolean fromUri) {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.fromUri = fromUri;
        updateMatrix();
    }

    public float[] getTextureMatrix() {
        return textureMatrix;
    }

    private void updateMatrix() {
        Matrix.setIdentityM(textureMatrix, 0);
        if (width <= 0 || height <= 0 || displayWidth <= 0 || displayHeight <= 0) {
            return;
        }
        float textureAspect = (float) width / height;
        float displayAspect = (float) displayWidth / displayHeight;
        float scaleX = 1f;
        float scaleY = 1f;
        if (textureAspect > displayAspect) {
            scaleX = displayAspect / textureAspect;
        } else {
            scaleY = textureAspect / displayAspect;
        }
        // Shows the middle part of the picture: texture coordinates 0..1 map to the centre crop.
        Matrix.translateM(textureMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.scaleM(textureMatrix, 0, scaleX, scaleY, 1f);
        Matrix.translateM(textureMatrix, 0, -0.5f, -0.5f, 0f);
    }

    public void release() {
        if (textureId != TextureUtils.NO_TEXTURE) {
            TextureUtils.deleteTexture(textureId);
        }
        textureId = TextureUtils.NO_TEXTURE;
        width = height = 0;
    }
}

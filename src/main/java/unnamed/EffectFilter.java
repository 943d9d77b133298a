/*
 * Draws a frame-by-frame image overlay as a second texture over the GL program's input. drawFrame
 * picks the frame index for the time it is given. loadBitmap loads that frame from the effect's
 * server directory or assets, crops it to the output size, and steps the index forward or
 * backward. The bitmap is then uploaded to texture unit 3, which bindTexture feeds to the
 * sTexture2 sampler with the coordinates from vertexBuffer. onOutputSizeChanged must run before
 * frames load, because the width, height and ratio it stores choose the image path and the crop.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.entity.EffectData;

public class EffectFilter extends GlProgram implements Sizable {
    /**
     * Shared singleton that supplies the starting frame index and a refresh flag seen by every
     * effect filter.
     */
    private final EffectPlaybackState frameController = EffectPlaybackState.getInstance();
    private ByteBuffer vertexBuffer;
    public int textureCoord2Handle;
    public int secondTextureHandle;
    private Bitmap bitmap;
    /**
     * Holds the frame when drawing without the cache; the strong bitmap field holds it when the
     * cache is used.
     */
    private WeakReference<Bitmap> bitmapRef;
    public int textureId = -1;
    private boolean ownsTexture;
    private boolean textureMissing;
    private boolean useCachedBitmap;
    private int width;
    private int height;
    private long lastDrawTime = -1;
    private Context context;
    private EffectData effectData;
    private String imagePath;
    private float ratio;
    private int effectId;
    /**
     * Frame index into the current group, valid from 0 to the group's png count minus one; -1 and
     * values past the end are wrapped by loadBitmap and updateIndex.
     */
    private int currentIndex;
    private int groupIndex;
    /**
     * Index of the last overlay, or 0 when there are none; drawFrame compares it with groupIndex
     * to decide which filter clears the shared refresh flag.
     */
    private int lastIndex;
    private int cachedHandle = -1;
    private int cachedLocation = -1;

    public EffectFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public EffectFilter(Context context, String fragmentShader, int effectId, EffectData effectData, int groupIndex) {
        this("attribute vec4 aPosition;\nuniform mat4 uMVPMatrix;" +
                "attribute vec4 aTextureCoord;\n" +
                "attribute vec4 aTextureCoord2;\n " +
                "\nvarying vec2 vTextureCoord;\n" +
                "varying vec2 vTextureCoord2;\n " +
                "\nvoid main()\n" +
                "{\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTextureCoord = aTextureCoord.xy;\n" +
                "    vTextureCoord2 = aTextureCoord2.xy;\n" +
                "}", fragmentShader);

        this.context = context;
        this.effectId = effectId;
        this.groupIndex = groupIndex;
        this.effectData = effectData;
        effectData.getServerData();
        Rotation rotation = Rotation.NORMAL;
        // Ids 20, 22, 262165 and 262167 get unflipped texture coordinates; every other id is
        // flipped vertically.
        boolean flipVertical = isNormalType(this.effectId);
        updateVertexBuffer(rotation, false, flipVertical);

        currentIndex = frameController.getStartIndex(this.effectId);
        // A saved start index past this group's frame count restarts at 0, and a negative
        // groupIndex reads group 0's count.
        if (currentIndex >= effectData.getPngSize().get(Math.max(groupIndex, 0))) {
            currentIndex = 0;
        }
        final List<String> overlays = effectData.getOverlays();
        lastIndex = overlays != null && !overlays.isEmpty() ? overlays.size() - 1 : 0;

        Trace.debug("BaseEffectFilter", "------->  BaseEffectFilter create:" + currentIndex);
    }

    /**
     * Centre-crops to the target aspect ratio and scales the result to width by height. E.g.
     * 1000x500 into 100x100: since 1000*100 > 500*100, the crop is 500x500 starting at x 250,
     * scaled by 0.2. Returns null for a null bitmap, a non-positive size, or any failure while
     * creating the result.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || height <= 0 || width <= 0) {
            return null;
        }
        int bWidth = bitmap.getWidth();
        int bHeigth = bitmap.getHeight();
        if (bWidth * height > bHeigth * width) {
            bWidth = bHeigth * width / height;
        } else {
            bHeigth = bWidth * height / width;
        }
        int leftOffset = (bitmap.getWidth() - bWidth) / 2;
        int topOffset = (bitmap.getHeight() - bHeigth) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / bWidth, (float) height / bHeigth);
        try {
            bitmap = Bitmap.createBitmap(bitmap, leftOffset, topOffset, bWidth, bHeigth, matrix, true);
        } catch (Throwable e) {
            return null;
        }
        return bitmap;
    }

    private boolean isNormalType(int id) {
        return id != 20
                && id != 22
                && id != 262165
                && id != 262167;
    }

    /**
     * Wraps an index that ran off either end to the loop index, or to 0 when the loop index is 0,
     * but only when the draw time differs from the last one.
     */
    private void updateIndex(final long drawTime) {
        if (currentIndex >= effectData.getPngSize().get(Math.max(groupIndex, 0)) || currentIndex < 0) {
            if (effectData.getLoopIndex() != 0) {
                if (drawTime != lastDrawTime) currentIndex = effectData.getLoopIndex();
            } else {
                if (drawTime != lastDrawTime) currentIndex = 0;
            }
        }
    }

    /**
     * Loads the frame at currentIndex and moves the index for the next call. A time moving
     * forward, or any cached draw, steps it forward; a time earlier than the last steps it
     * backward. An out-of-range index loads nothing on this call and is only repositioned, so its
     * frame appears on the next call.
     */
    private void loadBitmap(final long drawTime, boolean useCache) {
        Trace.debug("BaseEffectFilter", "------->  creatBitmap:" + currentIndex + ",time:" + drawTime);

        if (currentIndex >= effectData.getPngSize().get(Math.max(groupIndex, 0)) || currentIndex < 0) {
            if (effectData.getPngSize().get(Math.max(groupIndex, 0)) == 1) {
                if (drawTime == lastDrawTime) return;
                currentIndex = 0;

                Trace.debug("BaseEffectFilter", "------->  creatBitmap 1:" + currentIndex);
                return;
            }

            // Forward play turns -1 into 0 and sends an index past the end to the loop index, or
            // to 0 when there is none. Backward play from out of range lands on the last frame.
            if (useCache || lastDrawTime <= drawTime) {
                if (currentIndex == -1) {
                    if (drawTime == lastDrawTime) return;
                    currentIndex = 0;

                    Trace.debug("BaseEffectFilter", "------->  creatBitmap 3:" + currentIndex);
                    return;
                }

                if (effectData.getLoopIndex() != 0) {
                    if (drawTime != lastDrawTime) currentIndex = effectData.getLoopIndex();
                } else {
                    if (drawTime == lastDrawTime) return;
                    currentIndex = 0;

                    Trace.debug("BaseEffectFilter", "------->  creatBitmap 2:" + currentIndex);
                    return;
                }

            } else {
                if (drawTime == lastDrawTime) return;

                currentIndex = effectData.getPngSize().get(Math.max(groupIndex, 0)) - 1;
            }

        } else {
            // The old frame is recycled before the new one loads, so at most one decoded frame is
            // held.
            recycleBitmap();

            String pathRoot;
            boolean isServerData = effectData.getServerData() != null;
            if (isServerData) {
                // Server effects resolve a per-aspect-ratio file under the effects directory;
                // built-in effects use an asset path derived from the filter id.
                String aspectPath = EffectBitmapLoader.getAspectRatioPath(effectData, ratio, currentIndex, groupIndex);
                pathRoot = EffectBitmapLoader.getEffectsDir(context) + aspectPath;
            } else {
                pathRoot = EffectBitmapLoader.getEffectAssetPath(effectData.getFilterID());
            }
            imagePath = pathRoot;

            Trace.info("BaseEffectFilter", "------->  imagePath:" + imagePath + ",ratio" + ratio + ",time:" + drawTime + ",currentDrawTime:" + lastDrawTime + ",index:" + currentIndex);
            if (TextUtils.isEmpty(imagePath)) {
                return;
            }

            Bitmap bitmap = null;
            try {
                if (isServerData) {
                    // The cached path decodes at full size and keeps a strong reference. The other
                    // path decodes sampled to the output size and keeps only a weak one, so that
                    // frame may be reclaimed before drawing.
                    if (useCache) {
                        bitmap = EffectBitmapLoader.loadFileBitmap(context, imagePath, effectId, effectData.getMsKey());
                    } else {
                        bitmap = EffectBitmapLoader.loadFileBitmapSampled(context, imagePath, effectId, effectData.getMsKey(), width, height);
                    }
                } else {
                    if (useCache) {
                        bitmap = EffectBitmapLoader.loadAssetBitmap(context, imagePath);
                    } else {
                        bitmap = EffectBitmapLoader.loadAssetBitmapSampled(context, imagePath, width, height);
                    }
                }

                final String groupName = effectData.getGroupName();
                if (!effectData.isNeedClip()) {
                    // Extreme aspect ratios are cropped, except for the VHS and Film groups
                    if ((ratio < 0.375F || ratio > 2.6666F)
                            && !groupName.startsWith("VHS")
                            && !groupName.startsWith("Film")) {
                        bitmap = cropBitmap(bitmap, width, height);
                    }
                } else {
                    bitmap = cropBitmap(bitmap, width, height);
                }

                if (!useCache) {
                    bitmapRef = new WeakReference<>(bitmap);
                } else {
                    this.bitmap = bitmap;
                }

                textureMissing = useCache ? (this.bitmap == null) : (bitmapRef.get() == null);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Single-frame effects stay at index 0.
            if (effectData.getPngSize().get(Math.max(groupIndex, 0)) == 1) {
                if (drawTime != lastDrawTime) currentIndex = 0;

                return;
            } else {
                // Forward step, which updateIndex wraps past the end. E.g. with 10 frames and loop
                // index 4, index 9 becomes 10 and then 4.
                if (useCache || lastDrawTime < drawTime) {
                    if (drawTime != lastDrawTime) currentIndex++;
                    updateIndex(drawTime);
                    return;
                }
            }

            Trace.debug("BaseEffectFilter", "------->  back 1:" + lastDrawTime + "," + drawTime + ",index:" + currentIndex);

            // Backward step: after the decrement, reaching the loop index (or 0 when there is
            // none) wraps to the last frame on a new draw time. E.g. with 10 frames and no loop
            // index, 1 becomes 0 and then 9.
            if (drawTime != lastDrawTime) currentIndex--;

            if (effectData.getLoopIndex() != 0 && currentIndex <= effectData.getLoopIndex()) {
                if (drawTime == lastDrawTime) return;

            } else {
                if (currentIndex > 0) return;
                if (drawTime == lastDrawTime) return;
            }

            currentIndex = effectData.getPngSize().get(Math.max(groupIndex, 0)) - 1;
        }
    }

    /**
     * Jumps to a given frame; resetting lastDrawTime to 0 makes the next draw at any non-zero time
     * count as a new time.
     */
    public void setIndex(int index) {
        currentIndex = index;
        lastDrawTime = 0;
    }

    public void updateVertexBuffer(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        // 32 bytes hold 8 floats: two texture coordinates for each of four vertices.
        ByteBuffer buffer = ByteBuffer
                .allocateDirect(32)
                .order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = buffer.asFloatBuffer();
        floatBuffer.put(textureCords);
        floatBuffer.flip();
        vertexBuffer = buffer;
    }

    /**
     * Must run on the thread with a current GL context, since it creates and deletes textures.
     */
    public void drawFrame(long drawTime, boolean useCache) {
        this.useCachedBitmap = useCache;
        if (effectData == null) {
            return;
        }

        if (effectData.getPngSize() == null || effectData.getPngSize().size() == 0) {
            return;
        }

        // The shared refresh flag forces a reload even at an unchanged time. Only the filter of
        // the last overlay group clears it, or any filter when there is at most one overlay.
        if (drawTime != lastDrawTime || frameController.needsRefresh()) {
            if (groupIndex == lastIndex || lastIndex == 0) {
                frameController.setNeedsRefresh(false);
            }

            // With the cache, loads after the first 100000 time units happen only once at least
            // 50000 have passed since the last load. A skipped call leaves lastDrawTime alone, so
            // the gap keeps growing: with the last load at 200000, a draw at 230000 is skipped and
            // one at 250000 loads.
            if (!useCache || drawTime < 100000 || drawTime - lastDrawTime >= 50000) {
                loadBitmap(drawTime, useCache);
                lastDrawTime = drawTime;
            }
        }

        Bitmap currentBitmap = null;
        if (!useCache) {
            currentBitmap = bitmapRef != null ? bitmapRef.get() : null;
        }

        // Without a valid bitmap, the previous texture stays in place.
        if (!TextureUtils.isBitmapValid(useCache ? bitmap : currentBitmap)) {
            Trace.debug("BaseEffectFilter", "-------> setup Bitmap Valid");
            return;
        }

        // The texture is rebuilt on unit 3 on every call that reaches here, deleting the previous
        // one first.
        releaseTexture();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        textureId = TextureUtils.loadTexture(useCache ? bitmap : currentBitmap, -1, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!ownsTexture) GLES20.glDeleteTextures(1, new int[]{textureId}, 0);

        recycleBitmap();
        textureId = -1;
        Trace.debug("BaseEffectFilter", "------->  effect onDestroy");
    }

    @Override
    protected void bindTexture() {
        // Without a texture, the second sampler and coordinate attribute are left as they were.
        if (textureId != -1) {
            GLES20.glEnableVertexAttribArray(textureCoord2Handle);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            GLES20.glUniform1i(secondTextureHandle, 3);
            // Rewound before handing the buffer to GL, which reads from the current position.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(textureCoord2Handle, 2,
                    GLES20.GL_FLOAT, false, 0, vertexBuffer);
        } else {
            Trace.debug("BaseEffectFilter", "-------> filter Source Texture Valid");
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        positionHandle = GLES20.glGetAttribLocation(getProgram(), "aPosition");
        mvpMatrixHandle = GLES20.glGetUniformLocation(getProgram(), "uMVPMatrix");
        textureCoordHandle = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord");
        textureHandle = GLES20.glGetUniformLocation(getProgram(), "sTexture");
        // The fragment shader is expected to declare sTexture2 for the overlay; the vertex shader
        // built in the constructor supplies aTextureCoord2.
        secondTextureHandle = GLES20.glGetUniformLocation(getProgram(), "sTexture2");

        textureCoord2Handle = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord2");
        GLES20.glEnableVertexAttribArray(textureCoord2Handle);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        this.width = width;
        this.height = height;
        // Aspect ratio that picks the per-ratio image path and the crop; with height 0 the float
        // division gives infinity, or NaN when width is also 0.
        ratio = 1.0f * width / height;
    }

    public void releaseTexture() {
        if (textureId != -1) {
            TextureUtils.deleteTexture(textureId);
            textureId = -1;
        }
    }

    public int getIndex() {
        Trace.log("----------->BaseEffectFilter  getIndex：" + currentIndex);
        return currentIndex;
    }

    public void recycleBitmap() {
        // Picks the weak or strong reference by the last drawFrame's cache mode; both fields are
        // cleared only when a live bitmap is actually recycled.
        Bitmap bitmap = !useCachedBitmap && bitmapRef != null ? bitmapRef.get() : this.bitmap;
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                this.bitmap = null;
                if (bitmapRef != null) {
                    bitmapRef.clear();
                    bitmapRef = null;
                }
            }
        }
    }
}

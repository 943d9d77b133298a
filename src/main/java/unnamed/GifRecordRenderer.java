/*
 * Draws a texture through a shader program into the current GL surface and, when the recorder's
 * buffer size is 102, also records each frame into a GIF. The constructor reads the crop bounds
 * from a sensor reading into texture coordinates and the viewport layout. In GIF mode it also
 * opens an encoder at the app's GIF path and allocates an RGBA read-back buffer sized by
 * ResolutionHolder. drawFrame renders, reads the pixels back, flips them and passes them to the
 * encoder with the milliseconds since the previous frame. release closes the encoder and frees the
 * program, and setRect replaces the crop and rotation later.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.torsavia.aorecorder.recorder.gldraw.ITextureDrawFrame;
import com.torsavia.aorecorder.recorder.glutils.Drawable2d;
import com.torsavia.aorecorder.recorder.glutils.GlUtil;
import com.torsavia.aorecorder.recorder.glutils.Texture2dProgram;
import com.waynejo.androidndkgif.GifEncoder;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class GifRecordRenderer implements ITextureDrawFrame {

    /**
     * Captured once at construction; its crop values and orientation feed the texture coordinates
     * and the layout.
     */
    private SensorTracker.Reading config;

    int width;
    int height;
    protected Texture2dProgram filter;
    protected float[] transform;
    protected Drawable2d viewport;
    /**
     * Four (s,t) pairs, which are later filled as (left,top), (right,top), (left,bottom),
     * (right,bottom). Because the field is volatile, an array assigned by setRect is seen by the
     * thread calling drawFrame.
     */
    protected volatile float[] texCoords =  new float[]{0, 0, 1, 0, 0, 1, 1, 1};
    int sourceRotation;
    /**
     * sourceRotation keeps the constructor value, while rotation follows setRect.
     */
    int rotation;
    private GifEncoder gifEncoder = null;
    private ByteBuffer pixelBuffer;

    public GifRecordRenderer(final Texture2dProgram filter, final float[] transform, final Drawable2d viewport, int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.filter = filter;
        this.transform = transform;
        this.viewport = viewport;
        this.sourceRotation = rotation;
        this.rotation = rotation;
        this.config = SensorTracker.getInstance().getReading();
        updateTexCoords();
        applyLayout(config.left, config.right, config.top, config.bottom, rotation);

        // Buffer size 102 selects GIF mode; otherwise gifEncoder and pixelBuffer stay null.
        if (ScreenRecorder.getInstance().getBufferSize() == 102) {
            gifEncoder = new GifEncoder();
            try {

                String outPath = AppContext.getGifFilePath();
                // The encoder is sized from ResolutionHolder, not from the width and height
                // fields, matching the glViewport and glReadPixels sizes in drawFrame.
                gifEncoder.init(ResolutionHolder.getInstance().getWidth(), ResolutionHolder.getInstance().getHeight(), outPath, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);

                com.torsavia.aorecorder.common.base.AppConfig.getInstance().setLastError(outPath);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // On a file error only the encoder is dropped. The buffer is still allocated, so
                // frames are read back but not encoded.
                gifEncoder = null;
            }
            // 4 bytes per RGBA pixel, e.g. 480x270 needs 518,400 bytes.
            pixelBuffer = ByteBuffer.allocateDirect(ResolutionHolder.getInstance().getWidth() * ResolutionHolder.getInstance().getHeight() * 4);
        }
    }

    private FloatBuffer getTexCoordBuffer() {
        // A new FloatBuffer is built on every call, so each frame uses whichever texCoords array
        // is current.
        return GlUtil.createFloatBuffer(texCoords);
    }

    private void updateTexCoords() {
        texCoords[0] = config.left;
        texCoords[1] = config.top;
        texCoords[2] = config.right;
        texCoords[3] = config.top;
        texCoords[4] = config.left;
        texCoords[5] = config.bottom;
        texCoords[6] = config.right;
        texCoords[7] = config.bottom;
        onCoordsUpdated();
    }

    private void onCoordsUpdated() {
    }

    private void applyLayout(float cropLeft, float cropRight, float cropTop, float cropBottom, int orientation) {
        // The viewport receives the crop, the surface size, the sensor orientation and the
        // requested rotation together.
        viewport.setLayout(cropLeft, cropRight, cropTop, cropBottom, width, height, config.orientation, orientation);
    }


    @Override
    public void release() {

        if (ScreenRecorder.getInstance().getBufferSize() == 102) {
            // The encoder is closed only in GIF mode and only if it was opened.
            if (gifEncoder != null) {
                gifEncoder.close();
            }
        }
        if (filter != null) {
            filter.release();
            // Clearing filter stops a second release from releasing it again. drawFrame must not
            // run after release, because it uses filter directly.
            filter = null;
        }
    }

    /**
     * Counts every drawn frame, not only the encoded ones.
     */
    int frameCount = 0;
    /**
     * Starts at construction time, so the first frame's delay covers the time since the renderer
     * was created.
     */
    long startTimeMillis = System.currentTimeMillis();
    @Override
    public void drawFrame(int primaryTexture, float[] texMatrix, int secondaryTexture) {
        final FloatBuffer texBuffer = getTexCoordBuffer();
        // Cleared to opaque black, so any area outside the cropped quad stays black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The viewport matches the output resolution, so the read-back below covers the whole
        // frame.
        GLES20.glViewport(0, 0, ResolutionHolder.getInstance().getWidth(), ResolutionHolder.getInstance().getHeight());
        filter.draw(transform,
                viewport.getVertexArray(),
                0,
                viewport.getVertexCount(),
                viewport.getCoordsPerVertex(),
                viewport.getVertexStride(),
                texMatrix,
                texBuffer,
                primaryTexture,
                secondaryTexture);
        frameCount ++;
        if (ScreenRecorder.getInstance().getBufferSize() == 102) {
            // Reads back the frame just drawn into pixelBuffer as RGBA bytes.
            GLES20.glReadPixels(0, 0, ResolutionHolder.getInstance().getWidth(), ResolutionHolder.getInstance().getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

            try {
                float centerX = (float) (ResolutionHolder.getInstance().getWidth()) / 2;
                float centerY = (float) (ResolutionHolder.getInstance().getHeight()) / 2;
                // GL rows are bottom-up, so the frame is flipped vertically before encoding
                Matrix matrix = new Matrix();
                // Scaling y by -1 about the centre flips the rows, e.g. with height 270 the mirror
                // line is y=135.
                matrix.postScale(1, -1, centerX, centerY);
                Bitmap bitmapCreate = Bitmap.createBitmap(ResolutionHolder.getInstance().getWidth(), ResolutionHolder.getInstance().getHeight(), Bitmap.Config.ARGB_8888);
                // Rewinding makes the copy start at byte 0 of the buffer.
                pixelBuffer.rewind();
                bitmapCreate.copyPixelsFromBuffer(pixelBuffer);

                long endTimeMillis = System.currentTimeMillis();
                // The delay is the milliseconds since the previous frame, narrowed to int.
                int timeDif = (int) (endTimeMillis - startTimeMillis);
                if (gifEncoder != null) {
                    gifEncoder.encodeFrame(Bitmap.createBitmap(bitmapCreate, 0, 0, ResolutionHolder.getInstance().getWidth(), ResolutionHolder.getInstance().getHeight(), matrix, true), timeDif);
                }

                // Resets position and limit so the next glReadPixels writes from the start.
                pixelBuffer.clear();
                bitmapCreate.recycle();
                // Set only after a successful pass. If an exception occurs, the next frame's delay
                // also includes this frame's time.
                startTimeMillis = endTimeMillis;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRect(float left, float right, float top, float bottom, int rotation) {
        viewport.resetVertices();
        // A new array is built and then assigned in one step, so drawFrame sees either the old or
        // the new coordinates, never a mix.
        float[] temp = new float[8];
        this.rotation = rotation;
        temp[0] = left;
        temp[1] = top;
        temp[2] = right;
        temp[3] = top;
        temp[4] = left;
        temp[5] = bottom;
        temp[6] = right;
        temp[7] = bottom;
        texCoords = temp;
        onCoordsUpdated();

        viewport.setLayout(left, right, top, bottom, width, height, config.orientation, rotation);
    }

}

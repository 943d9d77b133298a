/*
 * GL filter that runs a given fragment shader with extra time, inputSize and iOSMode uniforms,
 * using a vertex shader with one or two texture coordinates. initLocations must run against the
 * linked program before applyUniforms, because uploads skip negative locations. setTime only
 * stores the value, and applyUniforms sends the stored time and output size on each draw.
 * onOutputSizeChanged records the size, swapping width and height when swapSize is set. setBitmap
 * loads a second texture into texture2Id, which release deletes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class TimedShaderFilter extends BaseGlFilter implements Renderable, Sizable {
    protected int outputWidth;
    protected int outputHeight;
    private int filterMode;
    private float time;
    private int timeLocation;
    private int inputSizeLocation;
    private int iosModeLocation;
    private boolean swapSize;
    private final String label;

    public TimedShaderFilter(int filterMode, String fragmentShader, String label, boolean hasSecondCoord) {
        // With hasSecondCoord set, the vertex shader also passes aTextureCoord2 through as
        // vTextureCoord2.
        super(hasSecondCoord ? "attribute vec4 aPosition;\nuniform mat4 uMVPMatrix;attribute vec4 aTextureCoord;\nattribute vec4 aTextureCoord2;\n \nvarying vec2 vTextureCoord;\nvarying vec2 vTextureCoord2;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = aTextureCoord.xy;\n    vTextureCoord2 = aTextureCoord2.xy;\n}" : "uniform mat4 uMVPMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying highp vec2 vTextureCoord;\nvoid main() {\ngl_Position = uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n", fragmentShader, hasSecondCoord);
        this.filterMode = filterMode;
        this.label = label;
    }

    public void uploadTime(float time) {
        int loc = this.timeLocation;
        // A negative location means the uniform is absent from the shader. A negative time is
        // skipped, leaving the previous uniform value in place.
        if (loc >= 0 && time >= 0.0f) {
            GLES20.glUniform1f(loc, time);
        }
    }

    @Override
    public void setTime(float time) {
        this.time = time;
    }

    @Override
    public void release() {
        super.release();
        // -1 marks that no second texture exists. It is reset after deletion so a repeated release
        // does not delete the same id again.
        int id = this.texture2Id;
        if (id != -1) {
            TextureUtils.deleteTexture(id);
            this.texture2Id = -1;
        }
        clearState();
    }

    @Override
    protected void applyUniforms() {
        super.applyUniforms();
        uploadTime(this.time);
        uploadInputSize(this.outputWidth, this.outputHeight);
        // With swapSize, onOutputSizeChanged(1920, 1080) stores 1080x1920, so iOSMode is set to 1.
        // onOutputSizeChanged(1080, 1920) stores 1920x1080, so iOSMode is not set.
        if (swapSize && this.outputHeight > this.outputWidth) {
            int loc = this.iosModeLocation;
            if (loc >= 0) {
                GLES20.glUniform1i(loc, 1);
            }
        }
    }

    @Override
    public void initLocations() {
        super.initLocations();
        positionHandle = GLES20.glGetAttribLocation(getProgram(), "aPosition");
        mvpMatrixHandle = GLES20.glGetUniformLocation(getProgram(), "uMVPMatrix");
        textureCoordHandle = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord");
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");
        inputSizeLocation = GLES20.glGetUniformLocation(program, "inputSize");
        iosModeLocation = GLES20.glGetUniformLocation(program, "iOSMode");
        texture2Handle = GLES20.glGetUniformLocation(getProgram(), "sTexture2");
        textureHandle = GLES20.glGetUniformLocation(getProgram(), "sTexture");
        // The second coordinate attribute is looked up and enabled only for the two-coordinate
        // vertex shader.
        if (hasSecondCoord) {
            textureCoord2Handle = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord2");
            GLES20.glEnableVertexAttribArray(textureCoord2Handle);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // A zero dimension is ignored and the previous size kept. uploadInputSize would skip
        // non-positive sizes anyway.
        if (width == 0 || height == 0) {
            return;
        }
        if (swapSize) {
            this.outputWidth = height;
            this.outputHeight = width;
        } else {
            this.outputWidth = width;
            this.outputHeight = height;
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        if (!TextureUtils.isValid(bitmap)) {
            return;
        }
        if (!TextureUtils.isValid(bitmap)) {
            return;
        }
        // A separate texture unit is made active before loading, so the second texture does not
        // replace the binding on the unit used for the main texture.
        GLES20.glActiveTexture(33987);
        // The existing id is passed in and the returned id stored, so release can delete it.
        this.texture2Id = TextureUtils.loadTexture(bitmap, this.texture2Id, false);
    }

    public String getLabel() {
        return label;
    }

    public void uploadInputSize(int width, int height) {
        if (width > 0 && height > 0) {
            int loc = this.inputSizeLocation;
            if (loc >= 0) {
                // Sent as a vec3, so a 1280x720 output uploads (1280, 720, 1).
                GLES20.glUniform3fv(loc, 1, FloatBuffer.wrap(new float[]{width, height, 1.0f}));
            }
        }
    }
}

/*
 * Copies frames from a SurfaceTexture's external OES texture into a Bitmap with OpenGL ES 2.0,
 * optionally downscaling through a chain of framebuffers. The constructor stores sizes and creates
 * the framebuffers. init must then build both shader programs with the GL context current; until
 * it does, renderFrame returns null. With N passes, pass i draws into framebuffer i at width and
 * height shifted right by i+1, each pass sampling the previous output. readBitmap copies the final
 * result, and release frees the GL objects.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * Handles OpenGL rendering of the incoming pictures - basically draws the surface texture and reads the result back as a bitmap
 */
public class SurfaceFilterRenderer {

    /**
     * Name of the external OES texture that the SurfaceTexture feeds; the first pass, or the only
     * draw when passCount is 0, samples it.
     */
    private int inputTextureId;
    private SurfaceTexture surfaceTexture;


    private ShaderProgram oesProgram;
    private ShaderProgram program2D;

    /**
     * Both matrices are reset to identity before every draw, so the shaders pass positions and
     * texture coordinates through unchanged. The SurfaceTexture transform is applied on the CPU
     * instead, in transformTexCoords.
     */
    private float[] mvpMatrix;
    private float[] stMatrix;
    private int startIndex;
    private int stepSize;
    private int passCount;
    private int extraFlags;
    /**
     * One framebuffer and one colour texture per pass, where index i is width>>(i+1) by
     * height>>(i+1). Both arrays are null when passCount is 0 and after release.
     */
    private int[] framebuffers;
    private int[] framebufferTextures;

    private IntBuffer scratchIds;

    /**
     * Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right,
     * with three floats per corner and z set to 0.
     */
    private final float[] vertexCoords = {-1.0f, -1.0f, 0f,
            1.0f, -1.0f, 0f,
            -1.0f, 1.0f, 0f,
            1.0f, 1.0f, 0f,
    };
    /**
     * Texture coordinates that match vertexCoords corner by corner, with (0,0) at the bottom-left.
     */
    private final float[] textureCoordsNormal = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,};
    private final float[] textureCoordsFlipped = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f,};
    private FloatBuffer textureBuffer;
    private FloatBuffer vertexBuffer;
    private int width;
    private int height;

    public SurfaceFilterRenderer(SurfaceTexture surfaceTexture, int textureId, int width, int height, int passCount, int extraFlags) {
        this.mvpMatrix = new float[16];
        this.stMatrix = new float[16];
        this.startIndex = 0;
        this.stepSize = 1;
        this.scratchIds = IntBuffer.allocate(2);


        // A direct buffer in native byte order is what glVertexAttribPointer reads from for
        // client-side arrays; the 12 floats take 48 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertexCoords).position(0);


        this.surfaceTexture = surfaceTexture;
        this.inputTextureId = textureId;
        this.width = width;
        this.height = height;
        this.passCount = passCount;
        this.extraFlags = extraFlags;
        // Framebuffer sizes are derived from width and height, so those fields must be assigned
        // before this call.
        if (passCount > 0) {
            initFramebuffers(passCount);
        }
    }

    /**
     * Attribute and uniform lookups return -1 when a name is absent from the linked program, so
     * any negative location aborts setup.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }


    /**
     * Deletes the textures, then the framebuffers, and nulls both arrays, so a second call does
     * nothing.
     */
    private void releaseTextures() {
        if (framebufferTextures != null) {
            GLES20.glDeleteTextures(framebufferTextures.length, framebufferTextures, 0);
            framebufferTextures = null;
        }

        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }


    }


    /**
     * Draws the full-screen quad, sampling textureId through target, into whichever framebuffer is
     * bound, with a viewport of width by height. It does nothing when the program, the vertex
     * buffer or the SurfaceTexture is missing.
     */
    private void drawFrame(int textureId, int target, int width, int height, ShaderProgram program, String uniqueId, long timeMs) {
        if (program != null && vertexBuffer != null && surfaceTexture != null) {

            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            //clear the buffer
            TextureUtils.checkGlError("onDrawFrame start");
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(program.program);
            TextureUtils.checkGlError("glUseProgram");


            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(target, textureId);
            // Rewinds the buffer so GL reads the quad from its first vertex.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(program.positionHandle, VERTEX_COORD_SIZE,
                    GLES20.GL_FLOAT, false, 0, vertexBuffer);
            TextureUtils.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(program.positionHandle);
            TextureUtils.checkGlError("glEnableVertexAttribArray maPositionHandle");


            float[] transform = new float[16];
            // getTransformMatrix yields the transform tied to the most recent updateTexImage call;
            // only the OES branch below uses it.
            surfaceTexture.getTransformMatrix(transform);

            // A new direct buffer is allocated on every draw and held in the field until the next
            // draw.
            textureBuffer = ByteBuffer.allocateDirect(textureCoordsNormal.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();

            // Only the external texture needs the SurfaceTexture transform. Framebuffer textures
            // from earlier passes are sampled with plain 0..1 coordinates.
            if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                textureBuffer.put(transformTexCoords(getNormalTransform(), transform)).position(0);
            } else {
                textureBuffer.put(textureCoordsNormal).position(0);
            }

            textureBuffer.position(0);

            GLES20.glVertexAttribPointer(program.textureCoordHandle,
                    TEXTURE_COORD_SIZE, GLES20.GL_FLOAT, false,
                    0,
                    textureBuffer);

            TextureUtils.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(program.textureCoordHandle);
            TextureUtils.checkGlError("glEnableVertexAttribArray maTextureHandle");


            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.setIdentityM(stMatrix, 0);
            GLES20.glUniformMatrix4fv(program.mvpMatrixHandle, 1, false, mvpMatrix, 0);
            GLES20.glUniformMatrix4fv(program.stMatrixHandle, 1, false, stMatrix, 0);

            //Draw the 4 vertex by triangle strips.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            TextureUtils.checkGlError("glDrawArrays");
            // The attribute arrays are disabled and the texture unbound so that the next pass,
            // which may use the other program and target, starts with no leftover bindings.
            GLES20.glDisableVertexAttribArray(program.positionHandle);
            GLES20.glDisableVertexAttribArray(program.textureCoordHandle);
            GLES20.glBindTexture(target, 0);


        }


    }

    /**
     * Example: 1920x1080 with 2 passes allocates 960x540 and then 480x270. A dimension becomes 0
     * once it is shifted past its highest set bit, for example 1080 >> 11.
     */
    private void initFramebuffers(int passCount) {
        if (passCount <= 0) {
            return;
        }
        // Any existing framebuffers are deleted first, so that reinitialising does not keep the
        // old ones allocated.
        releaseTextures();
        framebuffers = new int[passCount];
        framebufferTextures = new int[passCount];
        for (int i = 0; i < passCount; i++) {
            int textureId = width >> (i + 1);
            int textureId2 = height >> (i + 1);
            // results[0] is stored as the framebuffer and results[1] as its colour texture.
            int[] results = TextureUtils.createFramebufferAndTexture(textureId, textureId2, false);
            framebuffers[i] = results[0];
            framebufferTextures[i] = results[1];
        }


    }

    static final int FLOAT_SIZE_BYTES = 4;
    final int VERTEX_COORD_SIZE = 3;
    static final int TEXTURE_COORD_SIZE = 2;

    /**
     * Builds a bitmap of width>>passCount by height>>passCount, which matches the last pass's
     * texture, or the full size when passCount is 0. It fills the bitmap via
     * GPUImageNativeLibrary.copyToBitmap while that pass's framebuffer is still bound. Any
     * Throwable is printed and the bitmap is returned as it stands, possibly null.
     */
    private Bitmap readBitmap(String frameId, long presentationTimeMs) {
        if (TextUtils.isEmpty(frameId)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width >> passCount, height >> passCount, Bitmap.Config.ARGB_8888);
            GPUImageNativeLibrary.copyToBitmap(0, 0, bitmap);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return bitmap;


    }


    /**
     * Coordinates for unrotated, unflipped content; these are the input that the SurfaceTexture
     * transform is applied to.
     */
    private float[] getNormalTransform() {
        return TextureRotationUtil.getRotatedCoords(Rotation.NORMAL, false, false);
    }

    /**
     * Treats each (s,t) pair as the vector (s, t, 0, 1), multiplies it by the 4x4 column-major
     * matrix and keeps x and y. With an identity matrix the pairs come back unchanged; a
     * vertical-flip matrix turns t into 1 - t.
     */
    private float[] transformTexCoords(float[] texCoords, float[] matrix) {
        float[] result = new float[texCoords.length];
        float[] transformed = new float[4];
        for (int i = 0; i < texCoords.length; i += 2) {
            float[] vec4 = new float[4];
            vec4[0] = texCoords[i];
            vec4[1] = texCoords[i + 1];
            vec4[2] = 0;
            vec4[3] = 1;
            Matrix.multiplyMV(transformed, 0, matrix, 0, vec4, 0);
            result[i] = transformed[0];
            result[i + 1] = transformed[1];
        }
        return result;



    }

    /**
     * Object that manages a shader program.
     */
    private static class ShaderProgram {
        private int program;
        private int mvpMatrixHandle;
        private int stMatrixHandle;
        /**
         * This is the texture that setup configures for the OES target; drawFrame binds its own
         * argument instead.
         */
        private int textureId;
        private int positionHandle;
        private int textureCoordHandle;

        public ShaderProgram(int textureId) {
            this.textureId = textureId;
        }

        /**
         * Returns 0 on any compile or link failure, after deleting whatever was created so far.
         * The shaders are deleted right after linking because attached shaders are only flagged
         * for deletion until the program itself is deleted.
         */
        private int createProgram(String vertexSource, String fragmentSource) {
            int vertexShader = this.compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
            if (vertexShader == 0) {
                return 0;
            } else {
                int fragmentShader = this.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
                if (fragmentShader == 0) {
                    GLES20.glDeleteShader(vertexShader);
                    return 0;
                } else {
                    int program = GLES20.glCreateProgram();
                    GLES20.glAttachShader(program, vertexShader);
                    TextureUtils.checkGlError("glAttachShader");
                    GLES20.glAttachShader(program, fragmentShader);
                    TextureUtils.checkGlError("glAttachShader");
                    GLES20.glLinkProgram(program);
                    GLES20.glDeleteShader(vertexShader);
                    GLES20.glDeleteShader(fragmentShader);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        GLES20.glGetProgramInfoLog(program);

                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }

                    return program;
                }
            }
        }


        /**
         * Deletes any earlier program, builds a new one and resolves the four names both shaders
         * use. It throws RuntimeException if creation fails or any name is missing. For the OES
         * target it also sets linear filtering and edge clamping on the external texture.
         */
        private void setup(int target, String vertexSource, String fragmentSource) {
            if (program != 0) {
                GLES20.glDeleteProgram(program);
            }
            program = createProgram(vertexSource, fragmentSource);
            if (program == 0) {
                throw new RuntimeException("failed creating program");
            }

            positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            checkLocation(positionHandle, "aPosition");
            textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
            checkLocation(textureCoordHandle, "aTextureCoord");
            mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
            checkLocation(mvpMatrixHandle, "uMVPMatrix");
            stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
            checkLocation(stMatrixHandle, "uSTMatrix");

            if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
                //bind the surface texture to the texture id
                GLES20.glBindTexture(target, textureId);
                TextureUtils.checkGlError("glBindTexture mTextureID");

                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER,
                        GLES20.GL_LINEAR);
                GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER,
                        GLES20.GL_LINEAR);
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_CLAMP_TO_EDGE);
                TextureUtils.checkGlError("glTexParameter");
                GLES20.glBindTexture(target, 0);
            }


        }

        /**
         * Compiles the provided shader source.
         *
         * @return A handle to the shader, or 0 on failure.
         */
        private int compileShader(int shaderType, String source) {
            int shader = GLES20.glCreateShader(shaderType);
            TextureUtils.checkGlError("glCreateShader type=" + shaderType);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);

            if (compiled[0] == 0) {
                GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }

            return shader;
        }


        /**
         * Deletes only the program, which requires the GL context that created it to be current.
         */
        public void release() {
            GLES20.glDeleteProgram(program);
        }
    }


    /**
     * Frees the framebuffers, their textures and both programs; the SurfaceTexture and the input
     * texture are not deleted here.
     */
    public void release() {

        releaseTextures();

        if (oesProgram != null) {
            oesProgram.release();
        }

        if (program2D != null) {
            program2D.release();
        }

    }

    /**
     * Returns null for an empty frameId, before init has built both programs, or when passCount is
     * negative.
     */
    public Bitmap renderFrame(String frameId, long presentationTimeMs) {
        if (TextUtils.isEmpty(frameId)) {
            return null;
        }

        if (oesProgram == null || program2D == null) {
            return null;
        }

        // This local copy advances to each pass's output texture so that the next pass samples it,
        // while the field keeps the OES input.
        int inputTextureId = this.inputTextureId;


        int passCount = this.passCount;
        if (passCount == 0) {
            // With no passes, the OES texture is drawn at full size into whatever framebuffer is
            // current and read back at full size.
            drawFrame(inputTextureId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, width, height, oesProgram, frameId, presentationTimeMs);
            return readBitmap(frameId, presentationTimeMs);

        } else if (passCount > 0) {

            // Example with 1280x720 and passCount 2: pass 0 draws the OES input into a 640x360
            // texture and pass 1 draws that into 320x180. readBitmap then reads 320x180, which is
            // 1280>>2 by 720>>2.
            for (int i = 0; i < passCount; i++) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);

                if (i == 0) {
                    //1. 渲染oes --> 2d
                    drawFrame(inputTextureId, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, width >> (i + 1), height >> (i + 1), oesProgram, frameId, presentationTimeMs);
                } else {
                    //2d--> 2d
                    drawFrame(inputTextureId, GLES20.GL_TEXTURE_2D, width >> (i + 1), height >> (i + 1), program2D, frameId, presentationTimeMs);

                }
                inputTextureId = framebufferTextures[i];
            }

            // Reads back before unbinding, while the last pass's framebuffer is still bound.
            Bitmap bitmap = readBitmap(frameId, presentationTimeMs);

            // Restores the default framebuffer for whatever draws next on this context.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            return bitmap;

        }
        return null;

    }

    /**
     * Must run on the thread that owns the GL context, before renderFrame. Both programs use the
     * same vertex shader and differ only in the sampler type; samplerExternalOES needs the
     * GL_OES_EGL_image_external directive.
     */
    public void init() {
        oesProgram = new ShaderProgram(inputTextureId);
        String VERTEX_SHADER = "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uSTMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                "}\n";
        String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "}\n";


        // A RuntimeException thrown here stops init before program2D is built.
        oesProgram.setup(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                VERTEX_SHADER,
                FRAGMENT_SHADER);

        program2D = new ShaderProgram(inputTextureId);
        String VERTEX_SHADER_2D = "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uSTMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                "}\n";
        String FRAGMENT_SHADER_2D = "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "}\n";
        program2D.setup(GLES20.GL_TEXTURE_2D,
                VERTEX_SHADER_2D,
                FRAGMENT_SHADER_2D
        );


    }


}

/*
 * Compiles a shader pair into a GL program, caches its attribute and uniform locations, and draws
 * a textured quad with it. Uniform setters and setBitmap do not call GL themselves: they queue
 * calls in pendingDraws, which onDraw drains on the GL thread after glUseProgram, so a value set
 * from any thread reaches the program on a later draw. destroy deletes the program and any second
 * texture and clears initialized, so the next onDraw compiles again and re-uploads the kept
 * bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

/**
 * A GL program that draws a texture through its vertex and fragment shaders, the base of the
 * editor's filters. A filter made with a context and a type compiles at once and takes its
 * shaders from the native filter library; the others compile in init. The per-draw hooks run in
 * this order, each calling the next by default: onPreDraw, setUniforms, onDrawArraysPre,
 * bindUniforms, applyUniforms, onDraw; so a filter overrides whichever it names and calls super.
 * On a host without GL the program is 0 and drawing does nothing.
 */
public class GlProgram {
    /** A quad covering the output, and its texture coordinates. */
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Pairs with CUBE corner by corner, (0,0) at (-1,-1) and (1,1) at (1,1), in the bottom-left,
     * bottom-right, top-left, top-right order a triangle strip needs.
     */
    public static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final LinkedList<Runnable> pendingDraws = new LinkedList<>();
    private String vertexShader;
    private String fragmentShader;

    protected Context context;
    protected int filterType;
    /**
     * program, programId and programHandle are written together in onInit and clearState, so in
     * this class they hold one id.
     */
    protected int program;
    protected int programId;
    protected int programHandle;
    /**
     * Handles stay -1 until initLocations; GL also reports -1 for a name the shader lacks, and
     * onDraw skips any handle below 0.
     */
    protected int positionHandle = -1;
    protected int textureCoordHandle = -1;
    protected int textureHandle = -1;
    protected int mvpMatrixHandle = -1;
    protected int texture2Handle = -1;
    protected int textureCoord2Handle = -1;
    protected int texture2Id = -1;
    protected boolean hasSecondCoord;
    protected int outputWidth;
    protected int outputHeight;
    /**
     * Starts as identity and is uploaded directly at each draw, not through the queue.
     */
    protected final float[] mvpMatrix = GlMatrixUtils.identity();
    private Bitmap secondBitmap;
    private boolean initialized;

    public GlProgram() {
        this(null, null);
    }

    public GlProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** A filter of the native library: its shaders come by its type, and it compiles at once. */
    public GlProgram(Context context, int filterType) {
        this.context = context;
        this.filterType = filterType;
        // context and filterType are set first because getFragmentShader reaches getFilterString,
        // which reads both; compiling here means this constructor must run on the GL thread, and a
        // subclass override of onInit runs before that subclass's field initializers.
        this.vertexShader = getVertexShader();
        this.fragmentShader = getFragmentShader();
        init();
    }

    String getVertexShader() {
        return vertexShader != null ? vertexShader : GPUImageNativeLibrary.a(ShaderKeys.KEY_DefaultVertexShader);
    }

    String getFragmentShader() {
        return fragmentShader != null ? fragmentShader : getFilterString();
    }

    /** The fragment shader of the filter's type, from the native filter library. */
    String getFilterString() {
        return jp.co.cyberagent.android.gpuimage.util.FilterNativeUtils.g(context, filterType);
    }

    // ---- lifecycle

    public final void init() {
        if (initialized) {
            return;
        }
        // initialized is set only after onInit, so onInitialized sees isInitialized true.
        onInit();
        initialized = true;
        onInitialized();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onInit() {
        // A failed compile leaves 0 in all three ids; the lookups below then yield -1, so drawing
        // binds no attributes.
        int id = compile(getVertexShader(), getFragmentShader());
        program = programId = programHandle = id;
        initLocations();
    }

    /** Looks up the attributes and uniforms every filter has. */
    public void initLocations() {
        // The shaders must use these exact names; any missing one leaves its handle at -1.
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texture2Handle = GLES20.glGetUniformLocation(program, "inputImageTexture2");
    }

    public void onInitialized() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getProgram() {
        return program;
    }

    public void release() {
        destroy();
    }

    public final void destroy() {
        if (initialized) {
            // Only a compiled program is deleted, but clearState and onDestroy run on every call.
            initialized = false;
            GLES20.glDeleteProgram(program);
        }
        clearState();
        onDestroy();
    }

    public void onDestroy() {
    }

    /** Deletes the second texture and forgets the program. */
    public void clearState() {
        // The id is reset to -1 before setBitmap so the queued upload generates a fresh texture at
        // the next draw.
        if (texture2Id != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture2Id}, 0);
            texture2Id = -1;
            if (secondBitmap != null) {
                setBitmap(secondBitmap);
            }
        }
        program = programId = programHandle = 0;
    }

    /** A second input (a lookup table, an overlay) bound on texture unit 3. */
    public void setBitmap(Bitmap bitmap) {
        secondBitmap = bitmap;
        // The upload reads secondBitmap when it runs, not when queued, so two calls before a draw
        // upload the newer bitmap twice; a null or recycled bitmap uploads nothing and leaves any
        // earlier texture in place.
        runOnDraw(() -> {
            if (secondBitmap != null && !secondBitmap.isRecycled()) {
                int[] ids = new int[1];
                if (texture2Id == -1) {
                    GLES20.glGenTextures(1, ids, 0);
                    texture2Id = ids[0];
                }
                // Unit 3 keeps the second input apart from the main input on unit 0; bindTexture
                // binds the same unit at draw time.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
                // Linear filtering without mipmaps and clamp-to-edge wrapping are what OpenGL ES
                // 2.0 allows for textures whose sides are not powers of two.
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, secondBitmap, 0);
            }
        });
    }

    public void setMvpMatrix(float[] matrix) {
        // matrix needs at least 16 floats; the copy is taken now, so later edits to the caller's
        // array do not reach the program.
        System.arraycopy(matrix, 0, mvpMatrix, 0, 16);
    }

    // ---- drawing

    protected void runOnDraw(Runnable runnable) {
        synchronized (pendingDraws) {
            pendingDraws.addLast(runnable);
        }
    }

    private void runPendingOnDraw() {
        synchronized (pendingDraws) {
            // Runs under the lock, so a setter on another thread waits until the drain ends; a
            // runnable that queues another adds it to this same drain.
            while (!pendingDraws.isEmpty()) {
                pendingDraws.removeFirst().run();
            }
        }
    }

    /** Draws the texture over the whole output. */
    public void draw(int textureId) {
        // Builds two new direct buffers on each call; FrameRenderer instead passes the shared
        // GlBuffers to onDraw.
        onDraw(textureId, toBuffer(CUBE), toBuffer(TEXTURE));
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!initialized) {
            init();
        }
        GLES20.glUseProgram(program);
        // glUniform calls act on the program in use, so the queue must drain after glUseProgram.
        runPendingOnDraw();
        if (positionHandle >= 0) {
            // Rewound because shared buffers such as those of GlBuffers may have been read before.
            cubeBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
        }
        if (textureCoordHandle >= 0) {
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordHandle);
        }
        if (mvpMatrixHandle >= 0) {
            GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
        }
        // -1 skips the bind: FrameRenderer.draw binds its external texture on unit 0 itself and
        // passes -1.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            if (textureHandle >= 0) {
                GLES20.glUniform1i(textureHandle, 0);
            }
        }
        // The hook chain runs after the queue was drained, so a setter called from a hook is
        // queued and reaches the program only on the next draw.
        bindTexture();
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        if (positionHandle >= 0) {
            GLES20.glDisableVertexAttribArray(positionHandle);
        }
        if (textureCoordHandle >= 0) {
            GLES20.glDisableVertexAttribArray(textureCoordHandle);
        }
        // Unbinds the 2D texture of whichever unit is active now, which is unit 3 when bindTexture
        // bound a second input and no hook changed it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Binds the second texture, when there is one. */
    protected void bindTexture() {
        // Needs both an uploaded texture and a shader that declares inputImageTexture2.
        if (texture2Id != -1 && texture2Handle >= 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
            GLES20.glUniform1i(texture2Handle, 3);
        }
    }

    /**
     * Each default hook only calls the next, so an override that skips super cuts off every later
     * hook, down to onDraw().
     */
    protected void onPreDraw() {
        setUniforms();
    }

    protected void setUniforms() {
        onDrawArraysPre();
    }

    protected void onDrawArraysPre() {
        bindUniforms();
    }

    protected void bindUniforms() {
        applyUniforms();
    }

    protected void applyUniforms() {
        onDraw();
    }

    /** The last hook before the quad is drawn, for the uniforms of a filter. */
    protected void onDraw() {
    }

    // ---- uniforms

    protected void setFloat(int location, float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }

    protected void setInteger(int location, int value) {
        runOnDraw(() -> GLES20.glUniform1i(location, value));
    }

    protected void setUniform(int location, float value) {
        setFloat(location, value);
    }

    protected void setUniform(int location, int value) {
        setInteger(location, value);
    }

    protected void setFloatVec2(int location, float[] values) {
        // A two-element array goes through the array setter's length switch to glUniform2fv;
        // values needs at least two entries, and extra ones are dropped.
        setUniform(location, new float[]{values[0], values[1]});
    }

    protected void setFloatVec3(int location, float[] values) {
        setUniform(location, new float[]{values[0], values[1], values[2]});
    }

    protected void setFloatVec4(int location, float[] values) {
        setUniform(location, new float[]{values[0], values[1], values[2], values[3]});
    }

    protected void setUniformMatrix4f(int location, float[] matrix) {
        // Cloned so edits to the caller's array after this call do not change what is uploaded.
        float[] copy = matrix.clone();
        runOnDraw(() -> GLES20.glUniformMatrix4fv(location, 1, false, copy, 0));
    }

    /** A vec2, vec3 or vec4 by the length of the values. */
    protected void setUniform(int location, float[] values) {
        float[] copy = values.clone();
        runOnDraw(() -> {
            switch (copy.length) {
                case 2:
                    GLES20.glUniform2fv(location, 1, copy, 0);
                    break;
                case 3:
                    GLES20.glUniform3fv(location, 1, copy, 0);
                    break;
                case 4:
                    GLES20.glUniform4fv(location, 1, copy, 0);
                    break;
                // Any other length, such as 1 or 5, uploads an array uniform of that many floats.
                default:
                    GLES20.glUniform1fv(location, copy.length, copy, 0);
            }
        });
    }

    // ---- helpers

    public static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float in native byte order, as a direct buffer, which
        // glVertexAttribPointer reads from; the position is rewound after the put.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Links a program from shader source; 0 when either shader is missing or does not compile. */
    public static int compile(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) {
            return 0;
        }
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // glDeleteShader ignores 0, so both are deleted even when only one failed.
        if (vertex == 0 || fragment == 0) {
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return 0;
        }
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertex);
        GLES20.glAttachShader(id, fragment);
        GLES20.glLinkProgram(id);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        // Shaders attached to a program are only flagged here and freed along with it.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(id);
            return 0;
        }
        return id;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}

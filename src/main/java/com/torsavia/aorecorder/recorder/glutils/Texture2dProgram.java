/*
 * Compiles and links one shader pair when constructed and caches where its two matrices and two
 * attributes live, which draw then fills on every call. Every GLES20 call here acts on the GL
 * context current on the calling thread, so construction, draw and release all need that same
 * context current, as on an EglTask thread. Each draw sets up the program, the texture and the
 * attribute pointers, draws, and then unbinds them, so no GL state carries over to the next
 * caller.
 */
package com.torsavia.aorecorder.recorder.glutils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * The GL program that draws a texture on a quad: the vertices through the MVP matrix, the texture
 * coordinates through the texture matrix (a SurfaceTexture's). TEXTURE_EXT reads an external (OES)
 * texture, the kind a SurfaceTexture fills with the frames shown in its surface.
 */
public class Texture2dProgram {

    public enum ProgramType {
        TEXTURE_EXT
    }

    /**
     * aTextureCoord gets only two floats per vertex, and GL fills the rest with 0 and 1. So (s, t)
     * becomes (s, t, 0, 1) before uTexMatrix is applied, and the .xy of the result is passed on.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    /**
     * The #extension line must come before any other code in the shader. samplerExternalOES reads
     * only a texture bound to GL_TEXTURE_EXTERNAL_OES, which is the target draw binds.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    /**
     * Set to -1 by release.
     */
    private int programId;
    private final int mvpMatrixLoc;
    private final int texMatrixLoc;
    private final int positionLoc;
    private final int textureCoordLoc;

    /**
     * The locations are looked up by the variable names used in VERTEX_SHADER. If a name changes
     * there but not here, the lookup returns -1 and that input is never set.
     */
    public Texture2dProgram(ProgramType programType) {
        programId = createProgram(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
        positionLoc = GLES20.glGetAttribLocation(programId, "aPosition");
        textureCoordLoc = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        mvpMatrixLoc = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(programId, "uTexMatrix");
    }

    public int getProgramId() {
        return programId;
    }

    /**
     * This needs the context that created the program to be current.
     */
    public void release() {
        GLES20.glDeleteProgram(programId);
        programId = -1;
    }

    /**
     * Draws vertexCount vertices from firstVertex as a triangle strip, textured with textureId.
     * The strides are the bytes from one vertex (or texture coordinate) to the next.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex,
                     int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        GLES20.glUseProgram(programId);
        // sTexture is never set, so it keeps GL's default of 0, which is texture unit 0. That is
        // why the texture is bound on GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // The stride is in bytes. Tightly packed x, y pairs give 8, and 0 also means tightly
        // packed.
        GLES20.glVertexAttribPointer(positionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLoc);
        GLES20.glVertexAttribPointer(textureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        // In a strip each new vertex forms a triangle with the two before it. Four vertices 0 to 3
        // give triangles (0, 1, 2) and (1, 2, 3), which together cover one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        // Disabling the arrays and unbinding the texture and program leaves GL as it was before
        // the draw.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(textureCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Returns the id of the linked program.
     */
    private static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}

/*
 * Base GLES 2.0 renderer that draws one texture as a four-vertex quad into a framebuffer.
 * initialize builds the program from the subclass's shader sources and looks up the attribute and
 * uniform locations once. drawTexture then binds the target framebuffer, clears it to opaque black
 * and sets the GL viewport. It uploads an MVP matrix, rebuilt from the current viewport rectangle,
 * together with the texture matrix, and draws a triangle strip. Subclasses supply the shader
 * sources and the texture target, and can hook in just before the draw.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

abstract class TextureRenderer extends BaseRenderer {
	/**
	 * Holds 0 until initLocations runs, or after compiling or linking fails.
	 */
	protected int programHandle;
	/**
	 * Region of the input that should fill the output, in coordinates where 0.5 is the centre; it
	 * is read again on every draw.
	 */
	private GlConstants viewport = GlConstants.DEFAULT;
	private int aPositionLocation;
	private int aTextureCoordLocation;
	private int uMvpLocation;
	private int uTextureMatrixLocation;
	/**
	 * Scratch matrix that updateMvpMatrix rewrites on each call; callers get a product copy, never
	 * this array.
	 */
	private float[] mvpMatrix = new float[16];
	
	/**
	 * Returns a linked program handle, or 0 if either shader fails to compile or the link fails.
	 * Deleting the shaders after linking only flags them, because they stay attached until the
	 * program itself is deleted.
	 */
	private int createProgram(String vertexSource, String fragmentShader) {
		int vertexShaderHandle = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShaderHandle == 0) {
			return 0;
		}
		int fragmentShaderHandle = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
		if (fragmentShaderHandle == 0) {
			// The vertex shader has already compiled, so it is freed here when the fragment shader
			// fails.
			GLES20.glDeleteShader(vertexShaderHandle);
			return 0;
		}
		int glCreateProgram = GLES20.glCreateProgram();
		checkGlError("glCreateProgram");
		GLES20.glAttachShader(glCreateProgram, vertexShaderHandle);
		checkGlError("glAttachShader");
		GLES20.glAttachShader(glCreateProgram, fragmentShaderHandle);
		checkGlError("glAttachShader");
		GLES20.glLinkProgram(glCreateProgram);
		GLES20.glDeleteShader(vertexShaderHandle);
		GLES20.glDeleteShader(fragmentShaderHandle);
		int[] linkStatus = new int[1];
		GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
		// GL_TRUE is 1, and any other status means the link failed, so the program is deleted and
		// 0 is returned.
		if (linkStatus[0] != 1) {
			GLES20.glGetProgramInfoLog(glCreateProgram);
			GLES20.glDeleteProgram(glCreateProgram);
			return 0;
		}
		return glCreateProgram;
	}
	
	/**
	 * Returns the compiled shader handle, or 0 after deleting the shader if compilation fails.
	 */
	private int compileShader(int shaderType, String source) {
		int glCreateShader = GLES20.glCreateShader(shaderType);
		checkGlError("glCreateShader type=" + shaderType);
		GLES20.glShaderSource(glCreateShader, source);
		GLES20.glCompileShader(glCreateShader);
		int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		// A nonzero status is GL_TRUE.
		if (compileStatus[0] != 0) {
			return glCreateShader;
		}
		new StringBuilder().append("Could not compile shader ").append(shaderType).append(":");
		new StringBuilder().append(" ").append(GLES20.glGetShaderInfoLog(glCreateShader));
		GLES20.glDeleteShader(glCreateShader);
		return 0;
	}
	
	// Scales and translates so that the viewport region fills the output
	private void updateMvpMatrix() {
		GlMatrixUtils.setIdentity(mvpMatrix);
		float viewWidth = (float) width;
		GlConstants rect = viewport;
		// Example: a 1080 x 1920 output with viewport left 0.25, right 0.75, top 0 and bottom 1
		// gives scaleX 2160 and scaleY 1920. Dividing by max 1920 then scales x by 1.125 and y by
		// 1.
		float scaleX = viewWidth / (rect.right - rect.left);
		float viewHeight = (float) height;
		// A viewport with zero width or height makes these scales infinite or NaN.
		float scaleY = viewHeight / (rect.bottom - rect.top);
		float max = Math.max(width, height);
		GlMatrixUtils.scale(mvpMatrix, scaleX / max, scaleY / max, 1.0F);
		// Moves the viewport centre to the output centre. For the example above the x centre is
		// 0.5, so there is no shift. A centre of 0.75 would give -0.25 * 2160 * 2 / 1920 =
		// -0.5625. The y term has no leading minus, so it shifts in the opposite sense.
		GlMatrixUtils.translate(mvpMatrix, (-(rect.left + ((rect.right - rect.left) / 2.0F) - 0.5F)) * scaleX * 2.0F / max, (rect.top + ((rect.bottom - rect.top) / 2.0F) - 0.5F) * scaleY * 2.0F / max, 0.0F);
	}
	
	@Override
	public void release() {
		// Clearing initialized lets a later initialize call rebuild the program and its locations.
		GLES20.glDeleteProgram(programHandle);
		initialized = false;
	}
	
	@Override
	public boolean resize(int texture, int fbo) {
		// Draws into a square with side max(width, height), centred on the output. For 1080 x 1920
		// the side is 1920, x is (1080 - 1920) / 2 = -420 and y is 0, so the shorter side is
		// cropped evenly.
		int max = Math.max(width, height);
		int min = (width - max) / 2;
		drawTexture(texture, fbo, min, (height - max) / 2, max, max);
		return true;
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// Locations are looked up only once until release clears the flag.
		if (initialized) {
			return;
		}
		initLocations();
		initialized = true;
	}
	
	/**
	 * Drains every pending GL error flag, and the loop ends only when glGetError returns
	 * GL_NO_ERROR, which is 0.
	 */
	void checkGlError(String op) {
		while (true) {
			int glGetError = GLES20.glGetError();
			if (glGetError != 0) {
				new StringBuilder().append(op).append(": glError ").append(glGetError);
			} else {
				return;
			}
		}
	}
	
	abstract String getFragmentShaderSource();
	
	/**
	 * Rebuilds the viewport matrix on each call and returns a new array holding mvpMatrix times
	 * modelMatrix, so the model transform applies first.
	 */
	float[] getMvpMatrix() {
		float[] result = new float[16];
		updateMvpMatrix();
		Matrix.multiplyMM(result, 0, mvpMatrix, 0, modelMatrix, 0);
		return result;
	}
	
	abstract int getTextureTarget();
	
	/**
	 * Returns the inherited array itself, not a copy.
	 */
	float[] getTextureMatrix() {
		return textureMatrix;
	}
	
	abstract String getVertexShaderSource();
	
	protected void initLocations() {
		// The shader sources must declare aPosition, uMVPMatrix, aTextureCoord and uSTMatrix. Any
		// name they lack gets the location -1.
		programHandle = createProgram(getVertexShaderSource(), getFragmentShaderSource());
		aPositionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
		uMvpLocation = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
		aTextureCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
		uTextureMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uSTMatrix");
	}
	
	/**
	 * Runs after the program, texture, attributes and both matrices are set and right before
	 * glDrawArrays, so a subclass can set extra uniforms here.
	 */
	protected void beforeDraw() {}
	
	/**
	 * The width and height parameters size only the GL viewport; onDrawFinished still gets the
	 * renderer's own size.
	 */
	void drawTexture(int texId, int targetFbo, int x, int y, int width, int height) {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFbo);
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glViewport(x, y, width, height);
		GLES20.glUseProgram(programHandle);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(getTextureTarget(), texId);
		// glVertexAttribPointer reads from the buffer's current position, so the shared vertex
		// buffer is rewound first.
		GlBuffers.vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, GlBuffers.vertexBuffer);
		GLES20.glEnableVertexAttribArray(aPositionLocation);
		GLES20.glVertexAttribPointer(aTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, GlBuffers.textureCoordBuffer);
		GLES20.glEnableVertexAttribArray(aTextureCoordLocation);
		GLES20.glUniformMatrix4fv(uMvpLocation,
				1,
				false,
				getMvpMatrix(),
				0);
		GLES20.glUniformMatrix4fv(uTextureMatrixLocation,
				1,
				false,
				getTextureMatrix(),
				0);
		beforeDraw();
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		checkGlError("glDrawArrays");
		GLES20.glDisableVertexAttribArray(aPositionLocation);
		checkGlError("glDisableVertexAttribArray");
		GLES20.glDisableVertexAttribArray(aTextureCoordLocation);
		checkGlError("glDisableVertexAttribArray");
		onDrawFinished(this.width, this.height);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		checkGlError("glBindTexture");
		// Binding 0 restores the default framebuffer for any drawing that follows.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_NONE);
	}
	
	/**
	 * Calls onSizeChanged with the current size, and the matrix for the new viewport is rebuilt on
	 * the next draw.
	 */
	public void setViewport(GlConstants viewport) {
		this.viewport = viewport;
		onSizeChanged(width, height);
	}
}

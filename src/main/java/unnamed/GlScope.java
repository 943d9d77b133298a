package unnamed;

import android.opengl.GLES20;

/**
 * Brackets a composition pass: begin() records the frame buffer and viewport that are bound and
 * turns blending on, end() puts them back, so a compositor leaves the GL state as it found it.
 * Scopes nest per thread.
 */
public final class GlScope {
    private static final ThreadLocal<java.util.ArrayDeque<int[]>> STACK = ThreadLocal.withInitial(java.util.ArrayDeque::new);

    private GlScope() {
    }

    public static void begin() {
        int[] fbo = new int[1];
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fbo, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        boolean blend = GLES20.glIsEnabled(GLES20.GL_BLEND);
        int[] func = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_BLEND_SRC_RGB, func, 0);
        GLES20.glGetIntegerv(GLES20.GL_BLEND_DST_RGB, func, 1);
        GLES20.glGetIntegerv(GLES20.GL_BLEND_SRC_ALPHA, func, 2);
        GLES20.glGetIntegerv(GLES20.GL_BLEND_DST_ALPHA, func, 3);
        STACK.get().push(new int[]{fbo[0], viewport[0], viewport[1], viewport[2], viewport[3], blend ? 1 : 0,
                func[0], func[1], func[2], func[3]});
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public static void end() {
        int[] state = STACK.get().poll();
        if (state == null) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, state[0]);
        GLES20.glViewport(state[1], state[2], state[3], state[4]);
        GLES20.glBlendFuncSeparate(state[6], state[7], state[8], state[9]);
        if (state[5] == 0) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
}

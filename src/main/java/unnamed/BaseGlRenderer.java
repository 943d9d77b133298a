/*
 * Holds shared state and hooks for an OpenGL ES 2.0 renderer: the view size, the projection and
 * view matrices, a vertical-flip switch, and a locked queue of tasks that any thread can post for
 * the draw thread to run in order. Subclasses override the empty hooks.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.LinkedList;

public class BaseGlRenderer {
    protected int viewWidth;
    protected int viewHeight;
    protected final float[] mvpMatrix = new float[16];
    protected final float[] projectionMatrix = new float[16];
    protected final float[] viewMatrix = new float[16];
    /**
     * Read only in onSizeChanged, so setFlipVertical takes effect at the next size change.
     */
    protected boolean flipVertical = false;
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    public void onInit() {
    }

    public void onSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (flipVertical) {
            // Swapping bottom and top to 1 and -1 flips y; near 3 and far 7 bracket the z=0 plane
            // as seen from the camera that onDrawPrepare puts at z=3.
            Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, 1.0f, -1.0f, 3.0f, 7.0f);
        } else {
            Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 3.0f, 7.0f);
        }
    }

    public void onDrawPrepare() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    public void onTextureBound(int textureId) {
    }

    protected void runOnDraw(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    protected void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                // Tasks run while the lock is held, so another thread's runOnDraw waits for the
                // queue to drain, while a task that posts from inside this loop is run in the same
                // pass.
                pendingTasks.removeFirst().run();
            }
        }
    }

    public void setFlipVertical(boolean enabled) {
        flipVertical = enabled;
    }
}

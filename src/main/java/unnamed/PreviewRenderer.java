/*
 * Renders a GL surface by handing each frame to a FrameConsumer together with the current surface
 * size, which is recorded and applied as the viewport whenever the surface changes. Surface events
 * are written to a file logger.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

public class PreviewRenderer implements GLSurfaceView.Renderer {

    private int viewWidth;
    private int viewHeight;
    private final String logTag;
    private FrameConsumer frameConsumer;

    PreviewRenderer(FrameConsumer frameConsumer) {
        this.logTag = "TextureRenderer";
        this.frameConsumer = frameConsumer;
    }

    @Override
    public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl10) {
        // The lock is the class object, so draws from all PreviewRenderer instances are serialized
        // against each other; a failing draw is logged and skipped instead of reaching the GL
        // thread.
        synchronized (PreviewRenderer.class) {
            FrameConsumer frameConsumer = this.frameConsumer;
            if (frameConsumer != null) {
                try {
                    frameConsumer.drawFrame(this.viewWidth, this.viewHeight);
                } catch (Exception e) {
                    FileLogger.error(this.logTag, AppUtils.stackTraceToString(e));
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl10, int width, int height) {
        FileLogger.info(this.logTag, "surfaceChanged, width:" + width + ",height:" + height);
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
    }

    @Override
    public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl10, javax.microedition.khronos.egl.EGLConfig eglConfig) {
        FileLogger.info(this.logTag, "surfaceCreated");
    }
}

/*
 * Runs an OpenGL ES renderer on its own HandlerThread. Every EGL call and renderer callback
 * happens on that thread; the public methods only post work to it or flip flags it reads.
 * setSurface gets a window surface on a context that ensureContext makes lazily. drawFrameNow then
 * calls the renderer's onSurfaceCreated once per context, onSurfaceChanged after a size or surface
 * change, and onDrawFrame, then swaps buffers. requestRender merges draw requests through
 * renderPending, and continuous mode keeps itself going by asking again after each draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

/**
 * The preview's GL thread, like a GLSurfaceView detached from any view: it owns an EGL context,
 * draws into whatever surface the preview view hands it (a Surface or SurfaceTexture), and runs
 * queued GL work in order. Frames are drawn on request (render mode 0) or continuously (1). With
 * preserveEglContext the context (and every texture and program in it) outlives a surface
 * change; without it the context is remade with the next surface.
 */
public class GlRenderHost {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    private static final String TAG = "GlRenderHost";

    private final Context context;
    private final HandlerThread thread;
    private final Handler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GLSurfaceView.Renderer renderer;
    private int glVersion = 2;
    /**
     * Red, green, blue, alpha, depth and stencil sizes: by default 8-bit RGBA with a 16-bit depth
     * buffer and no stencil. They are read only when a context is made, so later changes wait for
     * the next context.
     */
    private int[] configSpec = {8, 8, 8, 8, 16, 0};
    private int renderMode = RENDERMODE_WHEN_DIRTY;
    private boolean preserveEglContext;

    /**
     * These EGL handles change only on the GL thread; EGL_NO_* marks each one as absent.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLConfig eglConfig;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private Object nativeSurface;
    /**
     * True once the renderer has heard onSurfaceCreated for the current context. Making or
     * destroying a context clears it, so the renderer rebuilds its GL objects.
     */
    private boolean surfaceCreatedSent;
    private int width;
    private int height;
    private boolean sizeChanged;
    /**
     * Volatile because they are set on the caller's thread and read on the GL thread.
     */
    private volatile boolean paused;
    private volatile boolean released;
    /**
     * Guarded by this object's monitor; true while a drawRunnable is posted but has not yet
     * started.
     */
    private boolean renderPending;

    private final Runnable drawRunnable = this::drawOnGlThread;

    public GlRenderHost(Context context) {
        this.context = context;
        thread = new HandlerThread("GlRenderHost");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Used as EGL_CONTEXT_CLIENT_VERSION when the next context is created; an existing context
     * keeps its version.
     */
    public void setGlVersion(int version) {
        this.glVersion = version;
    }

    /** Sizes of the red, green, blue, alpha, depth and stencil buffers. */
    public void setEglConfig(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
        // Starts the draw loop; drawOnGlThread keeps it going while the mode stays continuous.
        if (mode == RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setPreserveEglContext(boolean preserve) {
        this.preserveEglContext = preserve;
    }

    /** Runs runnable on the GL thread (with the context current when there is one). */
    public void queueEvent(Runnable runnable) {
        if (released || runnable == null) {
            return;
        }
        // The runnable runs even when makeCurrent fails. A throw is only logged, so the thread
        // keeps handling later messages.
        handler.post(() -> {
            makeCurrent();
            try {
                runnable.run();
            } catch (Throwable t) {
                Log.e(TAG, "queued event failed", t);
            }
        });
    }

    public void postEvent(Runnable runnable) {
        queueEvent(runnable);
    }

    /** Draws a frame soon (several requests before the draw make one frame). */
    public void requestRender() {
        if (released) {
            return;
        }
        // While a draw is posted but not started, further requests return here, so three calls
        // before the draw give one frame.
        synchronized (this) {
            if (renderPending) {
                return;
            }
            renderPending = true;
        }
        handler.post(drawRunnable);
    }

    /** Draws a frame, then runs done on the main thread. */
    public void requestRenderAndWait(Runnable done) {
        if (released) {
            return;
        }
        // Draws directly rather than through drawRunnable, so renderPending is ignored. done is
        // posted to the main thread even when the draw is skipped, for example while paused or
        // with no surface.
        handler.post(() -> {
            drawFrameNow();
            if (done != null) {
                mainHandler.post(done);
            }
        });
    }

    public void onPause() {
        // Only a flag: drawFrameNow skips while it is set, and the continuous loop stops after its
        // next draw.
        paused = true;
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    public void resumeRendering() {
        onResume();
    }

    /** Size of the surface (px); the renderer hears of it before the next frame. */
    public void setViewport(int width, int height) {
        // Runs on the GL thread, so width, height and sizeChanged are touched only there; setting
        // 1080x1920 twice marks one change.
        handler.post(() -> {
            if (width != this.width || height != this.height) {
                this.width = width;
                this.height = height;
                sizeChanged = true;
            }
        });
    }

    /** Draws into surface (a Surface or a SurfaceTexture) from now on. */
    public void setSurface(Object surface) {
        handler.post(() -> {
            // The old window surface is destroyed before the new one is made. The context survives
            // this swap, so the renderer's GL objects stay valid.
            destroySurface();
            nativeSurface = surface;
            createSurface();
        });
    }

    /** Stops drawing into the current surface (it is being destroyed). */
    public void detachSurface() {
        handler.post(() -> {
            destroySurface();
            nativeSurface = null;
            // Without preservation the context goes too; the next surface gets a fresh one through
            // ensureContext, followed by onSurfaceCreated.
            if (!preserveEglContext) {
                destroyContext();
            }
        });
    }

    public boolean hasSurface() {
        return eglSurface != EGL14.EGL_NO_SURFACE;
    }

    /** Frees the surface and the context, then ends the thread. Later calls do nothing. */
    public void release() {
        if (released) {
            return;
        }
        // Set before posting, so requests made from now on are dropped. Work already queued runs
        // before the cleanup, and any queued draw sees released and skips; quitSafely then ends
        // the looper.
        released = true;
        handler.post(() -> {
            destroySurface();
            destroyContext();
            thread.quitSafely();
        });
    }

    // ---- GL thread

    private void drawOnGlThread() {
        synchronized (this) {
            // Cleared before drawing, so a request that arrives during the draw posts another
            // frame instead of being lost.
            renderPending = false;
        }
        drawFrameNow();
        if (renderMode == RENDERMODE_CONTINUOUSLY && !paused && !released) {
            // Asks again after about one 16 ms frame, going through requestRender so this merges
            // with other pending requests.
            handler.postDelayed(this::requestRender, 16);
        }
    }

    private void drawFrameNow() {
        if (paused || released || renderer == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            return;
        }
        try {
            if (!makeCurrent()) {
                return;
            }
            // First draw on this context: setting sizeChanged makes onSurfaceChanged follow
            // onSurfaceCreated even when the size is unchanged.
            if (!surfaceCreatedSent) {
                surfaceCreatedSent = true;
                renderer.onSurfaceCreated(null, null);
                sizeChanged = true;
            }
            if (sizeChanged) {
                sizeChanged = false;
                renderer.onSurfaceChanged(null, width, height);
            }
            renderer.onDrawFrame(null);
            EGL14.eglSwapBuffers(display, eglSurface);
        } catch (Throwable t) {
            Log.e(TAG, "draw failed", t);
        }
    }

    private boolean ensureContext() {
        // An existing context is reused, so configSpec and glVersion changes apply only after
        // destroyContext.
        if (eglContext != EGL14.EGL_NO_CONTEXT) {
            return true;
        }
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return false;
            }
            int[] attribs = {
                    EGL14.EGL_RED_SIZE, configSpec[0],
                    EGL14.EGL_GREEN_SIZE, configSpec[1],
                    EGL14.EGL_BLUE_SIZE, configSpec[2],
                    EGL14.EGL_ALPHA_SIZE, configSpec[3],
                    EGL14.EGL_DEPTH_SIZE, configSpec[4],
                    EGL14.EGL_STENCIL_SIZE, configSpec[5],
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Only one config is asked for; a count of zero means nothing matched configSpec.
            if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] <= 0) {
                return false;
            }
            eglConfig = configs[0];
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE};
            eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            // A new context holds none of the renderer's GL objects, so onSurfaceCreated must be
            // sent again.
            surfaceCreatedSent = false;
            return eglContext != EGL14.EGL_NO_CONTEXT;
        } catch (Throwable t) {
            Log.w(TAG, "no EGL: " + t);
            eglContext = EGL14.EGL_NO_CONTEXT;
            return false;
        }
    }

    private void createSurface() {
        if (nativeSurface == null || !ensureContext()) {
            return;
        }
        // EGL14's eglCreateWindowSurface accepts only these window types; anything else leaves no
        // surface, and nothing is drawn.
        if (!(nativeSurface instanceof Surface) && !(nativeSurface instanceof SurfaceTexture)) {
            Log.w(TAG, "unsupported surface " + nativeSurface);
            return;
        }
        try {
            eglSurface = EGL14.eglCreateWindowSurface(display, eglConfig, nativeSurface, new int[]{EGL14.EGL_NONE}, 0);
            // A new surface may differ in size, so the renderer hears onSurfaceChanged before its
            // next frame.
            sizeChanged = true;
            makeCurrent();
        } catch (Throwable t) {
            Log.w(TAG, "cannot draw into " + nativeSurface + ": " + t);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    private boolean makeCurrent() {
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            return false;
        }
        try {
            return EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
        } catch (Throwable t) {
            return false;
        }
    }

    private void destroySurface() {
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            return;
        }
        try {
            // Unbinds the surface but leaves the context current, so the surface is no longer in
            // use when it is destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, eglContext);
            EGL14.eglDestroySurface(display, eglSurface);
        } catch (Throwable ignored) {
        }
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    private void destroyContext() {
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            return;
        }
        try {
            // Releases the current binding before the context is destroyed; terminating the
            // display frees the EGL resources left on it.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, eglContext);
            EGL14.eglTerminate(display);
        } catch (Throwable ignored) {
        }
        eglContext = EGL14.EGL_NO_CONTEXT;
        display = EGL14.EGL_NO_DISPLAY;
        surfaceCreatedSent = false;
    }
}

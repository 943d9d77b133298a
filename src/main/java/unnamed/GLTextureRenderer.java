/*
 * Shows frames arriving through a SurfaceTexture in a GLSurfaceView that renders only on request.
 * onSurfaceCreated builds the texture, the SurfaceTexture, the overlay renderer and the drawer,
 * and each frame-available event asks for a render. onSurfaceChanged sizes the drawer and the
 * overlay. onDrawFrame latches the newest image and applies the texture transform, plus the crop
 * scale from updateScale when shouldScale allows it. It then draws through the drawer into the
 * overlay and notifies the frame callbacks. GL objects, scale factors and surfaceInitialized are
 * shared between GL-thread callbacks, the surface holder callback and release.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLTextureRenderer extends TextureRendererBase<GLSurfaceView, SurfaceTexture> implements GLSurfaceView.Renderer {
    private Context context;
    private GlDrawer drawer;
    /**
     * Listeners are told about each drawn frame and each newly created texture id. release empties
     * the set.
     */
    private Set<FrameCallback> frameCallbacks = Collections.synchronizedSet(new HashSet<>());
    private OverlayRenderer overlayRenderer;
    private int rotation = 0;
    private View rootView;
    /**
     * Fraction of the texture shown on each axis, set by updateScale. A value of 1 shows the full
     * extent.
     */
    float scaleX = 1.0f;
    float scaleY = 1.0f;
    private SurfaceTexture surfaceTexture;
    /**
     * Becomes true on the first onSurfaceChanged and false when the surface is destroyed. The next
     * change then runs initSurface again instead of resizeSurface.
     */
    private boolean surfaceInitialized;
    private int textureId = 0;
    private TextureGenerator textureGenerator;
    private final float[] transformMatrix = new float[16];

    interface FrameCallback {
        void onFrameDraw(SurfaceTexture surfaceTexture, float scaleX, float scaleY);

        void onTextureCreated(int textureId);
    }

    @Override
    public boolean usesGl() {
        return true;
    }

    @Override
    protected GLSurfaceView createView(Context context, ViewGroup viewGroup) {
        View view = (ViewGroup) LayoutInflater.from(context).inflate(ViewLayouts.GL_RENDERER_LAYOUT, viewGroup, false);
        GLSurfaceView glSurfaceView = (GLSurfaceView) view.findViewById(ViewIds.GL_SURFACE_VIEW);
        // Requests a GLES 2 context with 8 bits per RGBA channel, a 16-bit depth buffer and no
        // stencil. -3 is PixelFormat.TRANSLUCENT, and render mode 0 is RENDERMODE_WHEN_DIRTY, so
        // frames are drawn only after requestRender.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.getHolder().setFormat(-3);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(0);
        glSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                GLTextureRenderer.this.resetSurface();
                GLTextureRenderer.this.surfaceInitialized = false;
            }
        });
        // Index 0 places the inflated view behind the group's other children.
        viewGroup.addView(view, 0);
        this.rootView = view;
        return glSurfaceView;
    }

    @Override
    public Class<SurfaceTexture> getSurfaceClass() {
        return SurfaceTexture.class;
    }

    public GLTextureRenderer(Context context, ViewGroup viewGroup, TextureRendererBase.Callback callback) {
        super(context, viewGroup, callback);
        this.context = context;
    }

    @Override
    public void release() {
        super.release();
        this.frameCallbacks.clear();
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            // The listener is removed before release so that no further render requests come from
            // this texture.
            surfaceTexture.setOnFrameAvailableListener(null);
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        // Resetting the id to 0 marks that no texture is held until onSurfaceCreated makes a new
        // one.
        this.textureId = 0;
        TextureGenerator textureGenerator = this.textureGenerator;
        if (textureGenerator != null) {
            textureGenerator.release();
            this.textureGenerator = null;
        }
        OverlayRenderer overlayRenderer = this.overlayRenderer;
        if (overlayRenderer != null) {
            overlayRenderer.release();
        }
        GlDrawer glDrawer = this.drawer;
        if (glDrawer != null) {
            glDrawer.release();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // GLSurfaceView.onPause and onResume stop and restart its render thread along with the
        // base class state.
        getGlView().onPause();
    }

    @Override
    public void resume() {
        super.resume();
        getGlView().onResume();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // 16384 is GL_COLOR_BUFFER_BIT. The buffer is cleared to transparent black before anything
        // is drawn.
        GLES20.glClear(16384);
        // Latches the newest producer image into the external texture. This needs the GL context
        // current, which holds on the render thread.
        this.surfaceTexture.updateTexImage();
        // Until the frame size is known, only the cleared buffer is shown and no callbacks run.
        if (this.frameWidth > 0 && this.frameHeight > 0) {
            this.surfaceTexture.getTransformMatrix(this.transformMatrix);
            if (shouldScale()) {
                // This centres a crop. With scaleX 0.75, the offset is 0.125, so the scale and
                // then the translation map texture coordinates 0..1 to 0.125..0.875.
                float translateX = (1.0f - this.scaleX) / 2.0f;
                float translateY = (1.0f - this.scaleY) / 2.0f;
                Matrix.translateM(this.transformMatrix, 0, translateX, translateY, 0.0f);
                Matrix.scaleM(this.transformMatrix, 0, this.scaleX, this.scaleY, 1.0f);
            }
            this.drawer.setMatrix(this.transformMatrix);
            // The drawer's output texture is the input the overlay renderer draws to the screen.
            int drawTexture = this.drawer.drawTexture(this.textureId);
            this.overlayRenderer.draw(drawTexture);
            for (FrameCallback callback : this.frameCallbacks) {
                callback.onFrameDraw(this.surfaceTexture, this.scaleX, this.scaleY);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        gl10.glViewport(0, 0, width, height);
        // The first change after creation initialises the surface. Later changes resize only when
        // the width or height differs from the stored surface size.
        if (!this.surfaceInitialized) {
            initSurface(width, height);
            this.surfaceInitialized = true;
        } else if (width != this.surfaceWidth || height != this.surfaceHeight) {
            resizeSurface(width, height);
        }
        this.drawer.setSize(width, height);
        this.overlayRenderer.setSize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // Objects from an earlier context are released before the new ones are created.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.setOnFrameAvailableListener(null);
            this.surfaceTexture.release();
        }
        if (this.textureGenerator != null) {
            this.textureGenerator.release();
        }
        if (this.overlayRenderer != null) {
            this.overlayRenderer.release();
        }
        if (this.drawer != null) {
            this.drawer.release();
        }
        // The SurfaceTexture is bound to the new texture id, so producer frames land in that
        // texture.
        this.textureGenerator = new TextureGenerator();
        this.textureId = this.textureGenerator.create();
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        // Queued on the GL thread so listeners learn the new id after this callback completes.
        getGlView().queueEvent(new Runnable() {
            @Override
            public void run() {
                for (FrameCallback callback : GLTextureRenderer.this.frameCallbacks) {
                    callback.onTextureCreated(GLTextureRenderer.this.textureId);
                }
            }
        });
        this.surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // With render-when-dirty mode, this request is what makes each new frame appear.
                GLTextureRenderer.this.getGlView().requestRender();
            }
        });
        // The overlay starts with the stored rotation, so a rotation set before surface creation
        // is not lost.
        this.overlayRenderer = new OverlayRenderer(this.context, this.rotation);
        this.drawer = new GlDrawer(this.context);
    }

    @Override
    protected void updateScale() {
        boolean needsScale;
        this.trace.begin();
        // Stretch is the ratio of the larger aspect value to the smaller, on one axis only. For
        // example, surface and frame values of 2.0 and 1.5 give stretchY 1.333 and scaleY 0.75.
        if (this.frameWidth > 0 && this.frameHeight > 0 && this.surfaceWidth > 0 && this.surfaceHeight > 0) {
            AspectRatio surfaceRatio = AspectRatio.of(this.surfaceWidth, this.surfaceHeight);
            AspectRatio frameRatio = AspectRatio.of(this.frameWidth, this.frameHeight);
            float stretchY = 1.0f;
            float stretchX;
            if (surfaceRatio.getValue() >= frameRatio.getValue()) {
                stretchY = surfaceRatio.getValue() / frameRatio.getValue();
                stretchX = 1.0f;
            } else {
                stretchX = frameRatio.getValue() / surfaceRatio.getValue();
            }
            // Mismatches of 2% or less are not flagged for scaling, although the factors are still
            // stored.
            if (stretchX > 1.02f || stretchY > 1.02f) {
                needsScale = true;
            } else {
                needsScale = false;
            }
            this.scaled = needsScale;
            this.scaleX = 1.0f / stretchX;
            this.scaleY = 1.0f / stretchY;
            // Redraws so the new factors take effect without waiting for a new frame.
            getGlView().requestRender();
        }
        this.trace.end(null);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return this.surfaceTexture;
    }

    public void setRotation(int rotation) {
        // The value is stored for overlays created later and forwarded at once if an overlay
        // already exists.
        this.rotation = rotation;
        OverlayRenderer overlayRenderer = this.overlayRenderer;
        if (overlayRenderer != null) {
            overlayRenderer.setRotation(rotation);
        }
    }

    public int getRotation() {
        return this.rotation;
    }
}

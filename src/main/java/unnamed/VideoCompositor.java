/*
 * Composites one output frame per RenderRequest. It renders the main layer, can mix a transition
 * clip into it through a mask program, and then draws each effect layer on top. Each VideoItem
 * gets a cached ClipCompositor. The order of renderClip calls matters, because getCompositor links
 * a new compositor to the one rendered last. GL programs are created lazily and freed together in
 * release.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCompositor {
    private Context context;
    private int width;
    private int height;
    private TexturePool texturePool;
    private SingleClipHelper singleClipHelper;
    private MaskProgram maskFilter;
    private ColorProgram colorFilter;
    private Map<VideoItem, ClipCompositor> compositors;
    private ResourceManager resourceManager;
    private LutProgram lutFilter;
    private boolean blendEnabled;
    /**
     * previousEffect is the compositor last returned on a cache hit. lastEffect is the one
     * renderClip used last, whether it was a hit or a miss.
     */
    private ClipCompositor previousEffect;
    private ClipCompositor lastEffect;
    private int currentEffectId;

    public VideoCompositor(Context context) {
        this.context = context;
        this.compositors = new HashMap<>();
        this.singleClipHelper = new SingleClipHelper(context);
        this.resourceManager = new ResourceManager(context);
    }

    /**
     * Each layer is rendered with blending off and then passed through the helper and the optional
     * LUT. It is then drawn onto the target frame with premultiplied-alpha blending, at opacity
     * times effect alpha.
     */
    private void applyEffects(Frame frame, RenderRequest renderRequest) {
        GlScope.begin();
        for (EffectLayer layer : renderRequest.effects) {
            GLES20.glDisable(GLES20.GL_BLEND);
            // 重新渲染特效视频
            Frame clipFrame = renderClip(layer, null, 0, 0, renderRequest.time);
            EffectParams effectParams = layer.getParams();
            // A layer whose combined opacity is below 0.001 is skipped and its frame freed; for
            // example, opacity 0.5 with alpha 0.001 gives 0.0005.
            if (layer.getOpacity() * effectParams.getAlpha() < 0.001) {
                clipFrame.release();
                continue;
            }
            // 处理LUT
            Frame opaqueFrame = applyBlend(singleClipHelper.apply(clipFrame, layer), effectParams);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            ensureColorFilter();
            colorFilter.setOpacity(layer.getOpacity() * effectParams.getAlpha());
            colorFilter.setTarget(frame.getFramebufferId());
            float[] matrix = new float[16];
            // A mirrored effect puts the effect matrix first, and any other puts the layer matrix
            // first, which changes where the effect lands.
            if (effectParams.isMirrored()) {
                GlMatrixUtils.multiplyM(matrix, effectParams.getMatrix(), layer.getMatrix());
            } else {
                GlMatrixUtils.multiplyM(matrix, layer.getMatrix(), effectParams.getMatrix());
            }
            colorFilter.setMatrix(matrix);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame.getFramebufferId());
            // The viewport is a square of the larger side, centred on the frame: 1080 by 1920
            // gives a 1920 square starting at x = -420, y = 0.
            int max = Math.max(width, height);
            GLES20.glViewport((width - max) / 2, (height - max) / 2, max, max);
            colorFilter.draw(opaqueFrame.getTextureId(), GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            opaqueFrame.release();
        }
        GlScope.end();
    }

    private void applyMask(Frame result, Frame fromFrame, Frame toFrame, RenderRequest renderRequest) {
        // This needs texturePool, which composite sets before any mask is applied.
        if (maskFilter == null) {
            this.maskFilter = new MaskProgram(context, this.texturePool);
        }
        maskFilter.setSize(width, height);
        maskFilter.apply(result, fromFrame, toFrame, renderRequest);
        // Both input frames are consumed here; only the result frame stays with the caller.
        fromFrame.release();
        toFrame.release();
    }

    /**
     * When a LUT id is set, the input frame is released and a new pooled frame is returned. With
     * -1, the same frame comes back untouched.
     */
    private Frame applyBlend(Frame frame, EffectParams params) {
        if (params.getLutId() != -1) {
            ensureLutFilter();
            int lutId = params.getLutId();
            if (lutId != -1) {
                // 当前Clip的lutId
                lutFilter.setLut(resourceManager.getLutTexture(lutId));
                lutFilter.setIntensity(params.getLutIntensity());
                lutFilter.setBlend(false, true);
                Frame dest = texturePool.obtain(frame.getWidth(), frame.getHeight());
                lutFilter.render(frame.getTextureId(), dest.getFramebufferId());
                // 释放原来的frame
                frame.release();
                frame = dest;
            }
        }
        return frame;
    }

    private void ensureColorFilter() {
        // Size is applied only on creation, so a later setSize doesn't reach this program until
        // release clears it.
        if (colorFilter == null) {
            this.colorFilter = new ColorProgram();
            colorFilter.init();
            colorFilter.setSize(width, height);
        }
    }

    private void ensureLutFilter() {
        if (lutFilter == null) {
            lutFilter = new LutProgram();
            lutFilter.init();
        }
        lutFilter.setSize(width, height);
    }

    /**
     * On a cache hit with blending off, a compositor different from the previous one and an
     * unchanged effect id, the compositor gets the previous compositor's effect id as its blend
     * effect index. Otherwise the incoming id becomes current. On a miss with a positive id, the
     * registry first links that id to the effect id of the compositor rendered last.
     */
    private ClipCompositor getCompositor(VideoItem videoItem, int effectId, long currentTime) {
        ClipCompositor compositor;
        if (compositors.containsKey(videoItem)) {
            // 存在已经编译好的videoItem
            Logger.debug("----------->VideoCompositor " + " containsKey：" + effectId + ",currentEffectId:" + currentEffectId + ",isNull:"
                + (previousEffect == null));
            compositor = compositors.get(videoItem);
            if (!blendEnabled && compositor != null && previousEffect != null && previousEffect != compositor && (currentEffectId == effectId)) {
                int blendEffectIndex = previousEffect.getEffectId();
                compositor.setBlendEffectIndex(blendEffectIndex);
                Logger.debug("----------->VideoCompositor " + " setBlendEffectIndex 1：" + blendEffectIndex);
            } else {
                currentEffectId = effectId;
            }
            previousEffect = compositor;
        } else {
            if (lastEffect != null) {
                if (effectId > 0) {
                    int lastBlendEffectIndex = lastEffect.getEffectId();
                    EffectRegistry.getInstance().register(effectId, lastBlendEffectIndex);
                    Logger.debug("----------->VideoCompositor  new SingleClipCompositor：" + effectId + "," + lastBlendEffectIndex);
                }
            }
            // 创建新的的SingleClipCompositor
            compositor = new ClipCompositor(context, this.resourceManager);
            compositors.put(videoItem, compositor);
        }
        return compositor;
    }

    private boolean hasEffects(RenderRequest renderRequest) {
        return !(renderRequest.effects == null || renderRequest.effects.isEmpty());
    }

    private boolean hasTransition(RenderRequest renderRequest) {
        return renderRequest.transition != null;
    }

    private Frame renderClip(EffectLayer effectLayer, ClipTransform param, int effectId, int index, long currentTime) {
        // The compositor is stored as lastEffect, which the next cache miss in getCompositor
        // reads.
        lastEffect = getCompositor(effectLayer.getItem(), effectId, currentTime);
        lastEffect.setSize(width, height);
        return lastEffect.renderClip(effectLayer, param, effectId, index, currentTime, blendEnabled);
    }

    public Frame composite(RenderRequest renderRequest) {
        // 底层的Layer
        if (renderRequest.main == null) return null;
        texturePool = ThumbnailCache.getTexturePool();
        // The main layer is rendered first, so when the transition clip is looked up, lastEffect
        // is the main layer's compositor.
        Frame mainFrame = renderClip(renderRequest.main, renderRequest.transform, renderRequest.id, renderRequest.index, renderRequest.time);
        if (hasTransition(renderRequest)) {
            // 当前的帧缓存
            Frame frameToRelease = texturePool.obtain(this.width, this.height);
            // 下一段视频
            Frame nextClipFrame = renderClip(renderRequest.transition, renderRequest.transform, renderRequest.id, renderRequest.index,
                renderRequest.time);
            // applyMask fills the fresh pooled frame and releases both the main and next-clip
            // frames, so mainFrame then points at the mixed result.
            applyMask(frameToRelease, mainFrame, nextClipFrame, renderRequest);
            mainFrame = frameToRelease;
        }
        if (hasEffects(renderRequest)) {
            // Any failure while drawing effects is swallowed, and the frame is returned with
            // whatever had been drawn so far.
            try {
                applyEffects(mainFrame, renderRequest);
            } catch (Throwable ignore) {
                // Ignore
            }
        }
        return mainFrame;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void release() {
        for (Map.Entry<VideoItem, ClipCompositor> entry : compositors.entrySet()) {
            ClipCompositor singleClipCompositor = entry.getValue();
            singleClipCompositor.release();
        }
        compositors.clear();
        resourceManager.release();
        if (maskFilter != null) {
            this.maskFilter.release();
        }
        if (colorFilter != null) {
            this.colorFilter.release();
            this.colorFilter = null;
        }
        if (lutFilter != null) {
            this.lutFilter.release();
            this.lutFilter = null;
        }
        this.singleClipHelper.release();
        // This also clears the id links that getCompositor registered.
        EffectRegistry.getInstance().clear();
    }

    public void setEffectIndex(int currentEffectIndex) {
        // Until the first transition creates the mask program, the index is not kept.
        if (maskFilter != null) {
            maskFilter.setEffectIndex(currentEffectIndex);
        }
    }

    public void setBlendFlag(boolean blendEnabled) {
        // getCompositor reads this flag, and it turns off blend-index linking there. It is also
        // passed to every ClipCompositor render.
        this.blendEnabled = blendEnabled;
    }
}

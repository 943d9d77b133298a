/*
 * Renders a transition between two video frames into an export framebuffer. drawFrame reads the
 * transition type and duration from the track's start clip and has renderTransition build a frame
 * pair through lazily created wipe, push or dissolve filters and an offscreen pass over a cached
 * texture. It then gives the pair's textures, timing and progress to a lazily built VideoExporter.
 * setSize creates the offscreen renderer that non-dissolve transitions use, and release frees the
 * exporter, the filters and every cached texture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFrameRenderer {
    private VideoExporter exporter;
    private int viewWidth;
    private int viewHeight;

    private OffscreenRenderer offscreenRenderer;
    private WipeFilter wipeFilter;
    private DissolveFilter dissolveFilter;
    private PushFilter pushFilter;

    private Context appContext;
    private GlContext glContext;
    /**
     * Maps a resource id to the GL texture id that loadTexture uploaded; a stored -1 is reloaded
     * on the next request.
     */
    private Map<Integer, Integer> bitmapIds = new HashMap<>();

    public VideoFrameRenderer(Context context, GlContext glContext) {
        this.appContext = context;
        this.glContext = glContext;
    }

    private int mapTimeToResource(int transitionType) {
        return 0;
    }

    /**
     * Returns null when either frame is missing or the texture cannot load, and returns the input
     * pair unchanged when the type has no transition id. Ids up to 3 use the wipe filter, 8 uses
     * the dissolve filter and the rest use the push filter. The plain slot holds toFrame once
     * speed passes 0.5 and fromFrame before that.
     */
    private Frame[] renderTransition(Frame fromFrame, Frame toFrame, int transitionType, long duration, float speed) {
        int transitionId = TransitionUtils.getTransitionId(transitionType);
        if (fromFrame == null || toFrame == null) {
            return null;
        }
        if (transitionId < 0) {
            return new Frame[]{fromFrame, toFrame};
        }
        // The push filter puts its rendered frame first, the other filters put it second
        Frame firstFrame = null;
        Frame secondFrame = null;
        Frame cacheFrame = null;
        int texture;
        List<TransitionUtils.TransitionStep> steps;
        try {
            texture = loadTexture(mapTimeToResource(transitionType));
            if (texture == -1) {
                return null;
            }
            // Divides the duration by a million (500000 becomes 0.5) and passes the result as both
            // time arguments.
            float time = (((float) duration) / 1000.0f) / 1000.0f;
            steps = TransitionUtils.getSteps(time, time, transitionId, speed);
            if (transitionId != 8) {
                // For every id except 8, the offscreen pass draws the texture into cacheFrame with
                // the start and current params; the wipe and push filters read it, and it is
                // released at the end.
                offscreenRenderer.setStartParams(TransitionUtils.getStartParams(transitionId, 0.0f));
                offscreenRenderer.setParams(TransitionUtils.getParams(transitionId, time, time, speed));
                cacheFrame = offscreenRenderer.render(texture, GlMatrixUtils.DEFAULT_MATRIX, GlMatrixUtils.DEFAULT_MATRIX);
                if (transitionId <= 3) {
                    ensureWipeFilter();
                    firstFrame = speed > 0.5f ? toFrame : fromFrame;
                } else {
                    ensurePushFilter();
                    secondFrame = speed > 0.5f ? toFrame : fromFrame;
                    firstFrame = pushFilter.render(transitionId, fromFrame, toFrame, speed, steps, cacheFrame.getTextureId());
                }
            } else {
                ensureDissolveFilter();
                firstFrame = speed > 0.5f ? toFrame : fromFrame;
            }
        } catch (Exception err) {
            err.printStackTrace();
            // A failure in either stage leaves a null slot, and drawFrame then skips the export.
            return new Frame[]{null, secondFrame};
        }
        try {
            // The second stage fills the filtered slot for wipe and dissolve; push already
            // rendered its frame in the first stage.
            if (transitionId == 8) {
                secondFrame = dissolveFilter.render(transitionId, fromFrame, toFrame, speed, steps, texture);
            } else if (transitionId <= 3) {
                secondFrame = wipeFilter.render(transitionId, fromFrame, toFrame, speed, steps, cacheFrame.getTextureId());
            }
        } catch (Exception err) {
            err.printStackTrace();
            return new Frame[]{firstFrame, null};
        }
        if (cacheFrame != null) {
            try {
                cacheFrame.release();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return new Frame[]{firstFrame, secondFrame};
    }

    /**
     * Decodes and uploads only on a cache miss or a stored -1; a failed decode stores nothing and
     * returns -1, so the next call tries again.
     */
    private int loadTexture(int resId) {
        Integer texId = bitmapIds.get(resId);
        if (texId == null || texId.intValue() == -1) {
            Bitmap bmp = BitmapUtils.decodeResource(appContext.getResources(), resId);
            if (bmp != null) {
                texId = TextureUtils.loadTexture(bmp, -1);
                bitmapIds.put(resId, texId);
            }
        }
        if (texId != null) {
            return texId.intValue();
        }
        return -1;
    }

    private void ensureWipeFilter() {
        // Each filter is created once, only with a GL context, and sized to the current view;
        // after that, setSize resizes it.
        if (glContext != null && wipeFilter == null) {
            wipeFilter = new WipeFilter(glContext);
            wipeFilter.setSize(viewWidth, viewHeight);
        }
    }

    private void ensurePushFilter() {
        if (glContext != null && pushFilter == null) {
            pushFilter = new PushFilter(glContext);
            pushFilter.setSize(viewWidth, viewHeight);
        }
    }

    private void ensureDissolveFilter() {
        if (glContext != null && dissolveFilter == null) {
            dissolveFilter = new DissolveFilter(glContext);
            dissolveFilter.setSize(viewWidth, viewHeight);
        }
    }

    private void releaseWipeFilter() {
        if (wipeFilter != null) {
            wipeFilter.release();
        }
        wipeFilter = null;
    }

    private void releasePushFilter() {
        if (pushFilter != null) {
            pushFilter.release();
        }
        pushFilter = null;
    }

    private void releaseDissolveFilter() {
        if (dissolveFilter != null) {
            dissolveFilter.release();
        }
        dissolveFilter = null;
    }

    /**
     * Does nothing when the start clip has no transition or the duration is 0. The transition
     * source is reloaded only when the type changes, and a load failure clears the source but
     * still renders.
     */
    public void drawFrame(Frame exportFrame, Frame previousFrame, Frame currentFrame, TrackInfo trackInfo) {
        if (exporter == null) {
            exporter = new VideoExporter(appContext);
            exporter.init();
        }
        VideoClip transitionItem = trackInfo.startItem.getClip();
        if (transitionItem == null || transitionItem.getTransition() == null) {
            return;
        }
        int transitionType = transitionItem.getTransition().getType();
        long duration = transitionItem.getTransition().getDuration();
        if (duration != 0) {
            try {
                if (exporter.getTransitionType() != transitionType) {
                    exporter.setTransitionType(transitionType);
                    exporter.setTransitionSource(TransitionBitmapLoader.load(appContext, transitionType));
                }
            } catch (Exception e) {
                e.printStackTrace();
                exporter.setTransitionSource(null);
            }
            Frame[] renderFrames = renderTransition(previousFrame, currentFrame, transitionType, duration, trackInfo.speed);
            if (renderFrames != null && renderFrames.length >= 2 && renderFrames[0] != null && renderFrames[1] != null) {
                long clipStart = transitionItem.getStartTime();
                // The transition sits at the clip's end. For example, start 2000000, play duration
                // 5000000 and duration 500000 give 6500000, which reaches the exporter as 6.5.
                long startTime = (transitionItem.getPlayDuration() + clipStart) - duration;
                exporter.setTextures(renderFrames[0].getTextureId(), renderFrames[1].getTextureId());
                exporter.setSize(viewWidth, viewHeight);
                exporter.setStartTime((((float) startTime) / 1000.0f) / 1000.0f);
                exporter.setDuration((((float) duration) / 1000.0f) / 1000.0f);
                exporter.setProgress(TransitionProgress.compute(transitionType, trackInfo.speed));
                try {
                    exporter.render(exportFrame.getFramebufferId(), false);
                    // The two rendered frames are released only after the export draw returns.
                    renderFrames[0].release();
                    renderFrames[1].release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Frees the exporter, the filters and the cached textures; the next drawFrame builds a new
     * exporter.
     */
    public void release() {
        if (exporter != null) {
            exporter.release();
            exporter = null;
        }
        if (offscreenRenderer != null) {
            offscreenRenderer.release();
        }
        releaseWipeFilter();
        releaseDissolveFilter();
        releasePushFilter();
        for (Map.Entry<Integer, Integer> entry : bitmapIds.entrySet()) {
            TextureUtils.deleteTexture(entry.getValue().intValue());
        }
        bitmapIds.clear();
    }

    /**
     * States 48 to 51 keep only the push filter, 52 to 55 keep only the wipe filter, and 56 and 57
     * keep only the dissolve filter; any other state releases all three.
     */
    public void releaseFiltersForState(int state) {
        if (state < 48 || state > 51) {
            if (state < 52 || state > 55) {
                if (state == 56 || state == 57) {
                    releasePushFilter();
                    releaseWipeFilter();
                    return;
                } else {
                    releasePushFilter();
                    releaseWipeFilter();
                }
            } else {
                releasePushFilter();
            }
        } else {
            releaseWipeFilter();
        }
        releaseDissolveFilter();
    }

    public void setSize(int newWidth, int newHeight) {
        // A size equal to the current one returns at once, so a first call of 0 by 0 creates
        // nothing. The first real change creates the offscreen renderer, and every existing filter
        // is then resized.
        if (newWidth != viewWidth || newHeight != viewHeight) {
            viewHeight = newHeight;
            viewWidth = newWidth;
            if (offscreenRenderer == null) {
                offscreenRenderer = new OffscreenRenderer();
                offscreenRenderer.init(newWidth, newHeight, 0, GlConstants.DEFAULT_FORMAT, null, false);
            }
            TransitionUtils.setViewWidth(newWidth);
            TransitionUtils.setViewHeight(newHeight);
            offscreenRenderer.setSize(newWidth, newHeight);
            if (dissolveFilter != null) {
                dissolveFilter.setSize(viewWidth, viewHeight);
            }
            if (wipeFilter != null) {
                wipeFilter.setSize(viewWidth, viewHeight);
            }
            if (pushFilter != null) {
                pushFilter.setSize(viewWidth, viewHeight);
            }
        }
    }
}

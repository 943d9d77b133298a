package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The GL passes of a photo filter, run by FilterRenderer on its offscreen context: the colour
 * lookup table of the filter (LookupFilter), its HSL shifts (SelectiveColorFilter), its sharpening
 * (SharpenFilter) and the grain (NoiseFilter), each pass drawing the previous pass's output. A
 * filter whose parts are all at their defaults has no passes and the input comes out unchanged.
 */
public class FilterProcessor {
    private final FilterContext filterContext;
    private FilterProperty property;
    private GrainFilter grain;
    private final List<GlProgram> passes = new ArrayList<>();
    private final List<Frame> frames = new ArrayList<>();
    private int width;
    private int height;

    public FilterProcessor(FilterContext filterContext) {
        this.filterContext = filterContext != null ? filterContext : new FilterContext();
    }

    public FilterContext getFilterContext() {
        return filterContext;
    }

    /** The parts of the filter to apply; passes are built on the next draw. */
    public void setFilters(FilterProperty property, GrainFilter grain) {
        this.property = property;
        this.grain = grain;
        releasePasses();
    }

    public int getPassCount() {
        return passes.size();
    }

    private void buildPasses(Context context) {
        if (!passes.isEmpty()) {
            return;
        }
        if (property != null) {
            if (property.hasLookup()) {
                Bitmap table = loadLookupTable(context, property.getLookupName());
                if (table != null) {
                    LookupFilter lookup = new LookupFilter(context, 4);
                    lookup.setBitmap(table, false);
                    lookup.setIntensity(property.getAlpha());
                    passes.add(lookup);
                }
            }
            if (property.getHsl() != null && !property.getHsl().isDefault()) {
                SelectiveColorFilter hsl = new SelectiveColorFilter();
                hsl.init();
                hsl.setSettings(property.getHsl());
                passes.add(hsl);
            }
            if (property.hasSharpen()) {
                SharpenFilter sharpen = new SharpenFilter(property.getSharpen());
                sharpen.init();
                passes.add(sharpen);
            }
        }
        if (grain != null && !grain.isDefault() && !GpuUtils.isGrainUnsupported(context)) {
            passes.add(new NoiseFilter(context, 28));
        }
    }

    /** The lookup table: a file path, else an asset (with ".png" when the name has no extension). */
    private static Bitmap loadLookupTable(Context context, String name) {
        if (name == null) {
            return null;
        }
        if (new File(name).isFile()) {
            return BitmapFactory.decodeFile(name);
        }
        String asset = name.contains(".") ? name : name + ".png";
        Bitmap bitmap = EffectBitmapLoader.loadAssetBitmap(context, asset);
        if (bitmap == null && !asset.startsWith("lookup/")) {
            bitmap = EffectBitmapLoader.loadAssetBitmap(context, "lookup/" + asset);
        }
        return bitmap;
    }

    /**
     * Runs the passes over inputTexture (width x height) and returns the texture holding the
     * result (the input itself when there are no passes). GL thread, context current.
     */
    public int draw(Context context, int inputTexture, int width, int height) {
        buildPasses(context);
        if (passes.isEmpty()) {
            return inputTexture;
        }
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            releaseFrames();
            for (GlProgram pass : passes) {
                pass.onOutputSizeChanged(width, height);
            }
        }
        while (frames.size() < Math.min(passes.size(), 2)) {
            Frame frame = new Frame();
            frame.init(null, width, height);
            frames.add(frame);
        }
        int texture = inputTexture;
        for (int i = 0; i < passes.size(); i++) {
            Frame target = frames.get(i % frames.size());
            target.bind();
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            passes.get(i).onDraw(texture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
            texture = target.getTextureId();
        }
        return texture;
    }

    /** The frame buffer the last draw ended in (0 when nothing was drawn). */
    public int getOutputFramebuffer() {
        if (passes.isEmpty() || frames.isEmpty()) {
            return 0;
        }
        return frames.get((passes.size() - 1) % frames.size()).getFramebufferId();
    }

    private void releasePasses() {
        for (GlProgram pass : passes) {
            pass.destroy();
        }
        passes.clear();
        width = 0;
        height = 0;
    }

    private void releaseFrames() {
        for (Frame frame : frames) {
            frame.release();
        }
        frames.clear();
    }

    public void release() {
        releasePasses();
        releaseFrames();
    }
}

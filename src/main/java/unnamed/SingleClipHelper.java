package unnamed;

import android.content.Context;

/**
 * The per-clip pass of an effect layer before it is laid over the video: the clip's own colour
 * lookup (its FilterProperty's table, at the filter's strength) when it has one; the frame is
 * returned as it is otherwise. A new frame replaces (and releases) the input.
 */
public class SingleClipHelper {
    private final Context context;
    private LookupFilter lookup;
    private String loadedTable;

    public SingleClipHelper(Context context) {
        this.context = context;
    }

    public Frame apply(Frame frame, EffectLayer layer) {
        VideoItem item = layer != null ? layer.getItem() : null;
        FilterProperty property = item != null ? item.getFilterProperty() : null;
        if (frame == null || property == null || !property.hasLookup()) {
            return frame;
        }
        if (lookup == null) {
            lookup = new LookupFilter();
        }
        String table = property.getLookupName();
        if (!table.equals(loadedTable)) {
            android.graphics.Bitmap bitmap = EffectBitmapLoader.loadAssetBitmap(context, table.contains(".") ? table : "lookup/" + table + ".png");
            if (bitmap == null) {
                return frame;
            }
            lookup.setBitmap(bitmap, true);
            loadedTable = table;
        }
        lookup.setIntensity(property.getAlpha());
        lookup.onOutputSizeChanged(frame.getWidth(), frame.getHeight());
        Frame out = ThumbnailCache.getTexturePool().obtain(frame.getWidth(), frame.getHeight());
        out.bind();
        lookup.onDraw(frame.getTextureId(), GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
        android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, 0);
        frame.release();
        return out;
    }

    public void release() {
        if (lookup != null) {
            lookup.destroy();
            lookup = null;
        }
        loadedTable = null;
    }
}

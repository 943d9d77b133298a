package unnamed;

import android.content.Context;
import android.graphics.Path;
import android.opengl.Matrix;

/**
 * Base of the renderers that draw a picture-in-picture's mask and of the GL texture renderers: a
 * size, GL model and texture matrices, and the mask's outline (vertices and coords, x,y pairs of
 * the corners and centre, in canvas pixels). create() gives the mask of a picture-in-picture
 * item.
 */
public abstract class BaseRenderer {

    protected final Context context;
    /** The picture-in-picture item the mask belongs to; null for plain GL renderers. */
    protected final PipMaskItem item;
    /** Degrees the mask is turned by. */
    protected final int rotation;
    protected final float[] vertices = new float[10];
    protected final float[] coords = new float[10];
    protected final float[] modelMatrix = new float[16];
    protected final float[] textureMatrix = new float[16];
    protected int width;
    protected int height;
    protected boolean initialized;
    private final int maskId;

    protected BaseRenderer() {
        this(null, null, 0);
    }

    protected BaseRenderer(Context context, PipMaskItem item, int rotation) {
        this.context = context;
        this.item = item;
        this.rotation = rotation;
        this.maskId = item != null && item.getMaskParams() != null ? item.getMaskParams().index : -1;
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /** The mask made for the item's current mask type. */
    public static BaseRenderer create(Context context, PipMaskItem item) {
        BaseRenderer renderer = new ShapeMask(context, item);
        renderer.updateVertices();
        return renderer;
    }

    /** The mask type (TransformState.index) this renderer was made for, -1 for none. */
    public int getMaskId() {
        return maskId;
    }

    /** The drawing layer of the mask; -1 when it has none of its own. */
    public int getLayer() {
        return -1;
    }

    /** Recomputes vertices and coords from the item. */
    void updateVertices() {
        if (item != null) {
            item.computeVertices(vertices);
            System.arraycopy(vertices, 0, coords, 0, Math.min(vertices.length, coords.length));
        }
    }

    public float[] getCoords() {
        return coords;
    }

    /** The mask's outline as a path, from coords. */
    public Path getPath() {
        Path path = new Path();
        path.moveTo(coords[0], coords[1]);
        path.lineTo(coords[2], coords[3]);
        path.lineTo(coords[4], coords[5]);
        path.lineTo(coords[6], coords[7]);
        path.close();
        return path;
    }

    /** Prepares GL state; subclasses that need a GL program create it here. */
    public void initialize() {
    }

    public void release() {
        initialized = false;
    }

    /** Draws texture into fbo at the renderer's size; false when nothing was drawn. */
    public boolean resize(int texture, int fbo) {
        return false;
    }

    /** The output size changed. */
    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Called after each draw, with the output size. */
    protected void onDrawFinished(int width, int height) {
    }

    /** The plain mask: the item's rectangle. */
    private static final class ShapeMask extends BaseRenderer {
        ShapeMask(Context context, PipMaskItem item) {
            super(context, item, 0);
        }
    }
}

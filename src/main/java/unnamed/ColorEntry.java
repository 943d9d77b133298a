package unnamed;

import android.graphics.drawable.GradientDrawable;

import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * One background or fill choice of a colour list: a line shape, a plain colour, a two-colour
 * gradient or a downloadable picture.
 */
public class ColorEntry {
    /** A line shape; shapeType (1-5) says which. */
    public static final int TYPE_SHAPE = 0;
    /** A plain colour: color, also colors[0]. */
    public static final int TYPE_COLOR = 1;
    /** A gradient of colors along orientation. */
    public static final int TYPE_GRADIENT = 2;
    /** A picture downloaded from the server (serverData), shown by backgroundRes until then. */
    public static final int TYPE_SERVER = 3;

    public int type;
    public int shapeType;
    public int color;
    public int[] colors;
    public GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
    /** Above 0 the choice needs the paid version. */
    public int lockLevel;
    public ServerData serverData;
    public int backgroundRes;

    /** A line shape (type 0) or another type with a number; see TYPE_*. The background panel takes a type-0 entry's number as its color: the blur level its icon shows. */
    public ColorEntry(int type, int shapeType) {
        this.type = type;
        this.shapeType = shapeType;
        this.color = shapeType;
    }

    public ColorEntry(int color) {
        this(new int[]{color, color});
    }

    /** A plain colour given as colour stops; the first stop is the colour. */
    public ColorEntry(int[] colors) {
        this.type = TYPE_COLOR;
        this.colors = colors;
        this.color = colors != null && colors.length > 0 ? colors[0] : 0;
    }

    public ColorEntry(GradientDrawable.Orientation orientation, int startColor, int endColor) {
        this(orientation, new int[]{startColor, endColor});
    }

    public ColorEntry(GradientDrawable.Orientation orientation, int[] colors) {
        this.type = TYPE_GRADIENT;
        this.orientation = orientation;
        this.colors = colors;
        this.color = colors != null && colors.length > 0 ? colors[0] : 0;
    }

    /** A downloadable picture. */
    public ColorEntry(ServerData serverData, int backgroundRes) {
        this.type = TYPE_SERVER;
        this.serverData = serverData;
        this.backgroundRes = backgroundRes;
    }
}

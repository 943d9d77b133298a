package unnamed;

import android.content.Context;

/** Sizes of the saved video: alignment to a multiple and the output size for a canvas ratio. */
public final class SizeUtils {
    private SizeUtils() {
    }

    /** The smallest multiple of align not below value. */
    public static int alignUp(int align, double value) {
        return (int) (Math.ceil(value / align) * align);
    }

    /** The largest multiple of align not above value. */
    public static int alignDown(int align, double value) {
        return (int) (Math.floor(value / align) * align);
    }

    /**
     * The largest size of the canvas ratio (width / height) inside width x height, both sides even
     * (encoders need even sizes); the box itself when the ratio is not positive.
     */
    public static CellSize computeOutputSize(Context context, int width, int height, double ratio) {
        if (ratio <= 0 || width <= 0 || height <= 0) {
            return new CellSize(alignDown(2, width), alignDown(2, height));
        }
        double w = width;
        double h = width / ratio;
        if (h > height) {
            h = height;
            w = height * ratio;
        }
        return new CellSize(alignDown(2, w), alignDown(2, h));
    }

    /** Logs what a save is started with. */
    public static void logSaveParams(Context context, Object saveParams, boolean start) {
        FileLogger.log("SizeUtils", (start ? "save start: " : "save params: ") + saveParams);
    }
}

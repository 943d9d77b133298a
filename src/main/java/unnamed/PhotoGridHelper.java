package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes and paths of a saved photo (PhotoGridManager): the file it goes to, the long sides to try
 * (largest first, smaller ones when memory runs out) and the output size for one of them.
 */
public final class PhotoGridHelper {
    private static final int[] SIZES = {4096, 3072, 2560, 2048, 1600, 1280, 1080, 720};

    private PhotoGridHelper() {
    }

    /** The given output path, else a new time-stamped file in the save folder. */
    public static String buildSavePath(String outputPath, String saveDirectory, boolean png) {
        if (!TextUtils.isEmpty(outputPath)) {
            return outputPath;
        }
        return new File(saveDirectory, "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg")).getPath();
    }

    /**
     * Long sides to try, largest first: none above the largest source picture's long side or the
     * GPU's texture limit, and at least the smallest size.
     */
    public static List<Integer> computeCandidateSizes(Context context, ContainerItem container) {
        int limit = 0;
        if (container != null) {
            for (ControlledGraphicItem item : container.getChildren()) {
                limit = Math.max(limit, Math.max(item.getOrgImageWidth(), item.getOrgImageHeight()));
            }
        }
        int maxTexture = AppSettings.getMaxTextureSize(context);
        if (maxTexture > 0) {
            limit = limit > 0 ? Math.min(limit, maxTexture) : maxTexture;
        }
        List<Integer> sizes = new ArrayList<>();
        if (limit > 0 && limit <= SIZES[0]) {
            sizes.add(limit);
        }
        for (int size : SIZES) {
            if (limit <= 0 || size < limit) {
                sizes.add(size);
            }
        }
        return sizes;
    }

    /** The output of the given long side at the container's shape; null without a container. */
    public static CellSize computeOutputSize(ContainerItem container, int longSide) {
        if (container == null || longSide <= 0) {
            return null;
        }
        float width = container.getBounds().width();
        float height = container.getBounds().height();
        float ratio = width > 0 && height > 0 ? width / height : (container.getRatio() > 0 ? container.getRatio() : 1f);
        // A canvas laid out at its one photo's shape, to the pixel, saves at that shape (a turned 400x300 photo on a
        // 275x366 canvas at 300x400, not 301x400).
        RectF photo = container.getChildCount() == 1 ? container.getChildren().get(0).getBounds() : null;
        if (photo != null && photo.height() > 0 && Math.abs(width - height * photo.width() / photo.height()) < 1) {
            ratio = photo.width() / photo.height();
        }
        if (ratio >= 1f) {
            return new CellSize(longSide, Math.max(1, Math.round(longSide / ratio)));
        }
        return new CellSize(Math.max(1, Math.round(longSide * ratio)), longSide);
    }
}

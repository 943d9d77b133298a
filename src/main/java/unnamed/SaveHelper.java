package unnamed;

import android.content.Context;

/** Sizes and the start of a save through the save service. */
public final class SaveHelper {
    private SaveHelper() {
    }

    /**
     * The output size for a picture of width x height shown at aspectRatio: the part of that
     * aspect inside width x height, with even sides (encoders need them).
     */
    public static VideoSize computeRenderSize(Context context, int width, int height, float aspectRatio) {
        VideoSize fitted = fitToRatio(new VideoSize(width, height), aspectRatio);
        return new VideoSize(toEven(fitted.getWidth()), toEven(fitted.getHeight()));
    }

    /**
     * The largest size of aspectRatio (width / height) inside size. For example 1920 x 1080 at
     * 1.0 gives 1080 x 1080.
     */
    public static VideoSize fitToRatio(CellSize size, float aspectRatio) {
        int width = size.getWidth();
        int height = size.getHeight();
        if (aspectRatio <= 0 || width <= 0 || height <= 0) {
            return new VideoSize(width, height);
        }
        if ((float) width / height > aspectRatio) {
            width = Math.round(height * aspectRatio);
        } else {
            height = Math.round(width / aspectRatio);
        }
        return new VideoSize(width, height);
    }

    /** Rounds down to even, at least 2. */
    public static int toEven(int value) {
        return Math.max(2, value - (value % 2));
    }

    /**
     * Starts a save of params in the save service; background saves show no notification of
     * their own.
     */
    public static void startSave(Context context, SaveParams params, boolean background) {
        if (params == null) {
            return;
        }
        params.background = background;
        SaveServiceClient.getInstance().startSave(params, SaveServiceClient.getInstance().getCallback());
    }
}

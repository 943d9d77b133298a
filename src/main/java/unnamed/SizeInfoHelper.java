package unnamed;

import android.content.Context;

/** Texts of a save's quality: the resolution ("720P") and the frame rate ("30fps"). */
public final class SizeInfoHelper {
    private SizeInfoHelper() {
    }

    public static String getResolutionText(Context context, int videoSize) {
        return videoSize + "P";
    }

    public static String getFpsText(Context context, int fps) {
        return fps + "fps";
    }
}

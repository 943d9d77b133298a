package unnamed;

import android.content.Context;

/** The save's bit-rate settings as one text line, stored with a save for its report. */
public final class BitrateHelper {
    private BitrateHelper() {
    }

    public static String getInfo(Context context) {
        return "fps=" + EncodePrefs.getSaveFps(context)
                + ", maxOpenedVideoSize=" + EncodePrefs.getMaxOpenedVideoSize(context)
                + ", hwEncoder=" + EncodePrefs.isHwEncoderEnabled(context);
    }
}

package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the editor keeps its frame captures (snapshots of the preview): a "capture" folder under
 * the app's save root. Posted on the event bus when the app starts (AppInitProvider).
 */
public class ScreenCaptureInfo {
    private final String screenCapturePath;

    public ScreenCaptureInfo(Context context) {
        String root = context == null ? "" : com.jalralin.baseutils.utils.PathUtils.getFilesPath(context, true);
        screenCapturePath = root + File.separator + "capture";
    }

    public String getScreenCapturePath() {
        new File(screenCapturePath).mkdirs();
        return screenCapturePath;
    }
}

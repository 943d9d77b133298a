package unnamed;

import android.content.Context;

import com.torsavia.aorecorder.common.utils.Common;

import java.io.File;

/**
 * The application context, as Common holds it.
 */
public class AppContext {

    public static Context getContext() {
        return Common.getContext();
    }

    public static Context get() {
        return Common.getContext();
    }

    /**
     * The folder the app saves its own recordings and edits into (the editor's picker lists it
     * first).
     */
    public static String getDefaultFolder() {
        return com.jalralin.baseutils.utils.PathUtils.getSaveFolderPath(Common.getContext());
    }

    /**
     * A new GIF recording's file, beside the screenshots: AXRecorder_ddMMyyyy_HHmmss.gif.
     */
    public static String getGifFilePath() {
        File dir = new File(MediaFolders.getScreenshotDir());
        dir.mkdirs();
        return new File(dir, MediaFolders.createFileName("AXRecorder_", ".gif", "ddMMyyyy_HHmmss")).getAbsolutePath();
    }
}

/*
 * Pre-caches the image of a video file through one image loader, shared by the INSTANCE singleton
 * and created on first use. It reports true only when the file is marked reversed, exists on disk
 * and the loader caches it.
 */
package unnamed;

import android.content.Context;

import com.jalralin.instashot.player.DefaultImageLoader;
import com.jalralin.instashot.videoengine.VideoFileInfo;

public class ImageCacheHelper {

    private static final String tag = "PreCacheImage";

    public static final ImageCacheHelper INSTANCE = new ImageCacheHelper();
    private DefaultImageLoader imageLoader;

    private ImageCacheHelper() {
    }

    public boolean preCacheImage(Context context, VideoFileInfo mediaFileInfo) {
        if (mediaFileInfo == null) {
            return false;
        }
        // The loader is built once, with a square bound of the larger screen size but never below
        // 480: 1080 gives 1080x1080 and 320 gives 480x480. Later calls reuse it, whatever context
        // they pass.
        if (this.imageLoader == null) {
            int maxScreenSize = Math.max(DensityUtils.getMaxScreenSize(context), 480);
            this.imageLoader = new DefaultImageLoader(context, maxScreenSize, maxScreenSize, DensityUtils.getScreenDensity(context));
        }
        if (mediaFileInfo.isReversed() && FileUtils.exists(mediaFileInfo.getPath())) {
            if (this.imageLoader.cache(mediaFileInfo.getPath())) {
                return true;
            }
            FileLogger.debug(tag, "Missing required nic, cache failed");
            return false;

        }
        FileLogger.debug(tag, "Missing required nic, cache failed");
        return false;
    }
}

package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.baseutils.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the editor keeps its files: the storage root of the app's saves, the folder of the
 * pictures a video save draws (texts rendered to images, the watermark) and the path a new photo
 * is saved at.
 */
public final class StorageRoots {
    private StorageRoots() {
    }

    /** The root the app saves under. */
    public static String getRootPath(Context context) {
        String root = PathUtils.getSaveRootPath(context);
        return root == null || root.isEmpty() ? PathUtils.getFilesPath(context, false) : root;
    }

    public static String getStorageRoot(Context context) {
        return getRootPath(context);
    }

    /** A new file name in the save folder, for a photo (or a video). */
    public static String getSavePath(Context context, boolean video) {
        String folder = PathUtils.getSaveFolderPath(context);
        new File(folder).mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return folder + File.separator + (video ? "VID_" : "IMG_") + name + (video ? ".mp4" : ".jpg");
    }

    private static String getImageDir(Context context) {
        String dir = AppUtils.getBaseDir(context) + File.separator + ".image";
        new File(dir).mkdirs();
        return dir;
    }

    /** The file of the index-th picture of a save. */
    public static String getImagePath(Context context, int index) {
        return getImageDir(context) + File.separator + "image_" + index + ".png";
    }

    private static boolean write(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            FileLogger.error("StorageRoots", "write failed: " + path, e);
            return false;
        }
    }

    public static boolean saveImage(Context context, Bitmap bitmap, int index) {
        return write(bitmap, getImagePath(context, index));
    }

    /** Draws the watermark at the size given and saves it; returns its path, or "" when it failed. */
    public static String saveLogoImage(Context context, LogoItem logo, int width, int height, int index) {
        if (width <= 0 || height <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        logo.applyBitmap(bitmap);
        String path = getImageDir(context) + File.separator + "logo_" + index + ".png";
        boolean written = write(bitmap, path);
        bitmap.recycle();
        return written ? path : "";
    }
}

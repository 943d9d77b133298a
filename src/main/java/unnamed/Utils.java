package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.jalralin.baseutils.utils.PathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers of the editor's views and media loading.
 */
public final class Utils {

    private Utils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getDimensionPixelSize(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A short tick, as a handle or icon is grabbed.
     */
    public static void vibrate(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Runs a value from 0 to 1 over 300 ms, handing each step to the listener.
     */
    public static ValueAnimator startAnimation(ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return PathUtils.getPathFromUri(context, uri);
    }

    public static String getImagePathFromUri(Context context, Uri uri) {
        return PathUtils.getPathFromUri(context, uri);
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return PathUtils.isGooglePhotosUri(uri);
    }

    public static boolean isSnapchatUri(Uri uri) {
        return uri != null && uri.getAuthority() != null && uri.getAuthority().contains("snapchat");
    }

    /**
     * A uri of a photos app points at the picture it stands for.
     */
    public static Uri resolveUri(Uri uri) {
        return isGooglePhotosUri(uri) ? PathUtils.getPhotosProviderRealUri(uri) : uri;
    }

    /**
     * Copies what the uri names into the app's cache; the copy's path, or null when the provider
     * gives no stream. A failed copy is deleted and its IOException handed on.
     */
    public static String copyUriToFile(Context context, Uri uri) throws java.io.IOException {
        String name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "media";
        File target = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (java.io.IOException e) {
            target.delete();
            throw e;
        }
    }

    /**
     * 0 for a still picture, 1 for a video, -1 when the kind cannot be told; from the MIME type
     * the resolver reports, else from the file name's extension.
     */
    public static int getFileType(Context context, Uri uri) {
        if (uri == null) {
            return -1;
        }
        String mime = null;
        try {
            mime = context.getContentResolver().getType(uri);
        } catch (RuntimeException ignored) {
        }
        if (mime == null) {
            String path = uri.getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            if (dot >= 0) {
                mime = android.webkit.MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(java.util.Locale.US));
            }
        }
        if (mime == null) {
            return -1;
        }
        if (mime.startsWith("image/")) {
            return 0;
        }
        return mime.startsWith("video/") ? 1 : -1;
    }
}

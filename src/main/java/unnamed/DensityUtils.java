package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalralin.baseutils.utils.PathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The editor's small helpers: display units and screen size, the app's folders, list and time
 * formatting, the activity setup and the report mail.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * The name of the process this code runs in (the save service runs in its own).
     */
    public static String getProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (android.app.ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * getDensity(context);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int sp2px(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The app's version code, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The app's version name, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static int getMaxScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getLogFolder(Context context) {
        String folder = PathUtils.getFilesPath(context, true) + File.separator + "log";
        new File(folder).mkdirs();
        return folder;
    }

    /**
     * The folder the editor saves its videos into.
     */
    public static String getSaveFolder(Context context) {
        return PathUtils.getSaveFolderPath(context);
    }

    /**
     * prefix + the current time + suffix, e.g. ".../VideoGlitch_20240101_120000.mp4".
     */
    public static String buildFilePath(String prefix, String suffix) {
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + suffix;
    }

    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return PathUtils.getPathFromUri(context, uri);
    }

    /**
     * Called once when the editor's first screen starts; the units above need no setup.
     */
    public static void initialize() {
    }

    /**
     * Keeps the screen on while an editor screen is in front; fullScreen also hides the status bar.
     */
    public static void applyDisplaySetting(Activity activity, boolean fullScreen) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void initActivity(Activity activity, boolean fullScreen) {
        applyDisplaySetting(activity, fullScreen);
    }

    /**
     * Opens a mail to send a report: the hint as the text, the subject as given, the app's package
     * and the ad type appended.
     */
    public static void sendReport(Activity activity, String address, String text, String subject,
                                  String packageName, int adType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (address != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + packageName + " / " + adType);
        try {
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the listener on each frame of a 0 to 1 fade lasting 300 ms.
     */
    public static ValueAnimator startFadeInAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }

    /** Sets the text of a view that may be missing (null does nothing). */
    public static void setTextSafely(android.widget.TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** Tells that the play head is too close to the clip's edge to split there. */
    public static void showSplitError(Context context) {
        android.widget.Toast.makeText(context, R.string.split_too_close, android.widget.Toast.LENGTH_SHORT).show();
    }
}

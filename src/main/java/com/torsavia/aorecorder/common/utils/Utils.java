/*
 * Static Android helpers for a screen-recorder app, each working alone with no shared state: a
 * storage permission request, null-safe cursor closing, opening the notification settings screen,
 * duration and date formatting, mapping a language index to a Locale, pulling a file name out of a
 * path or URI, a reflective app-op check, a feedback email filled with device details, and file
 * sharing. Only a few methods call others here: sendFeedbackEmail uses isGmailInstalled to pick
 * its target, shareToTelegram uses shareFileToPackage, and the two formatDuration overloads share
 * one body.
 */
package com.torsavia.aorecorder.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torsavia.aorecorder.common.R;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.provider.ShareProvider;
import com.torsavia.aorecorder.common.utils.share.UserRecentShare;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import unnamed.MemoryUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {
    public static void requestStoragePermission(Activity activity) {
        // Works only on API Q and above. A request is made only when read access is not yet
        // granted and write access is granted; in every other case it returns quietly.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return;
        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The request code comes back to the activity's onRequestPermissionsResult, so callers
        // match on this same number.
        activity.requestPermissions(permissions, 0x1951);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        // Errors from close are printed and swallowed so cleanup never throws into the caller.
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppNotificationSettings(Context ctx) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_SETTINGS);
        // VERSION_CODES.O is excluded, so the per-app notification screen is used from the next
        // API level up; older versions fall back to the app details screen, addressed by a
        // package: URI. Both branches replace the action set above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, ctx.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, ctx.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
        }
        // Any exception from launching, such as no activity handling the intent, is printed and
        // ignored. An Activity launches for a result with request code 10086; any other context
        // uses plain startActivity.
        try {
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                activity.startActivityForResult(intent, 10086);
            } else {
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Takes whole seconds. The hour part is padded to at least two digits, e.g. 3725 gives
     * 3725/3600 = 1, 125/60 = 2, 3725%60 = 5, so "01:02:05"; 59 gives "00:59" and any value at or
     * below zero gives "00:00".
     */
    public static String formatSeconds(long time) {
        if (time <= 0) return "00:00";
        if (time < 60) {
            return String.format(Locale.getDefault(), "00:%02d", time % 60);
        }
        if (time < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
    }

    public static String formatDuration(long millis) {
        return formatDuration(millis, false);
    }

    /**
     * Splits millis into hours, minutes and seconds by integer division, so fractions are
     * truncated, never rounded. Below one hour the hour field is dropped: 65432 ms gives 65 s, 1
     * min, 5 s and tenths 432/100 = 4, so "01:05.4". At one hour or more, 3725900 ms gives
     * "01:02:05.9". Locale.ENGLISH keeps ASCII digits whatever the device language.
     */
    public static String formatDuration(long millis, boolean withTenths) {
        int totalSeconds = (int) (millis / 1000);
        int totalMinutes = totalSeconds / 60;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        int seconds = totalSeconds % 60;
        if (hours == 0 && minutes == 0 && seconds == 0) {
            seconds = 0;
        }
        if (millis < 3600000) {
            if (withTenths) {
                return String.format(Locale.ENGLISH, "%02d:%02d.%d", minutes, seconds, millis % 1000 / 100);
            }
            return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        }
        if (withTenths) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%d", hours, minutes, seconds, millis % 1000 / 100);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Uses the default time zone and default locale, so the same instant can print a different day
     * on devices in other zones.
     */
    public static String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    /**
     * Indices 0 to 27 each map to a fixed language; any other value, negative ones included, falls
     * back to the device-wide locale from Resources.getSystem(), not one overridden in the app's
     * own resources. Renumbering a case changes the locale an existing index resolves to.
     */
    public static Locale getLocale(Context context, int index) {
        Locale locale;
        switch (index) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = new Locale("pt");
                break;
            case 2:
                locale = new Locale("es");
                break;
            case 3:
                locale = new Locale("ru");
                break;
            case 4:
                locale = new Locale("in");
                break;
            case 5:
                locale = new Locale("tr");
                break;
            case 6:
                locale = new Locale("ar");
                break;
            case 7:
                locale = Locale.GERMANY;
                break;
            case 8:
                locale = Locale.FRENCH;
                break;
            case 9:
                locale = new Locale("it");
                break;
            case 10:
                locale = Locale.JAPANESE;
                break;
            case 11:
                locale = Locale.KOREAN;
                break;
            case 12:
                locale = new Locale("ms");
                break;
            case 13:
                locale = new Locale("pl");
                break;
            case 14:
                locale = new Locale("ro");
                break;
            case 15:
                locale = new Locale("uk");
                break;
            case 16:
                locale = new Locale("cs");
                break;
            case 17:
                locale = new Locale("nl");
                break;
            case 18:
                locale = new Locale("th", "TH");
                break;
            case 19:
                locale = new Locale("vi");
                break;
            case 20:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 21:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 22:
                locale = new Locale("hi");
                break;
            case 23:
                locale = new Locale("hu");
                break;
            case 24:
                locale = new Locale("fa");
                break;
            case 25:
                locale = new Locale("sv");
                break;
            case 26:
                locale = new Locale("da");
                break;
            case 27:
                locale = new Locale("el");
                break;
            default:
                locale = Resources.getSystem().getConfiguration().locale;
                break;
        }
        return locale;
    }

    /**
     * Never returns null, because the default passed on is the empty string.
     */
    @NonNull
    public static String getFileName(String path) {
        return getFileNameOrDefault(path, "");
    }

    /**
     * Returns dft when path is null, has neither '/' nor ':', or yields an empty name, so a bare
     * "video.mp4" gives dft, and so does a path ending in a separator.
     */
    public static String getFileNameOrDefault(String path, String dft) {
        if (path == null) {
            return dft;
        }
        String fileName = null;
        // Taking the later of '/' and ':' lets both file paths and URIs whose last segment follows
        // a colon work.
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf(':'));
        if (slash >= 0) {
            // check '?'
            int question = path.lastIndexOf('?');
            // A query is cut off only when '?' comes at least two characters after the separator:
            // "media/12?x=1" gives "12", while "a/?x" keeps "?x" and "a?b/c" gives "c" because
            // that '?' sits before the separator.
            if (question > slash + 1) {
                fileName = path.substring(slash + 1, question);
            } else {
                fileName = path.substring(slash + 1);
            }

        }
        return !TextUtils.isEmpty(fileName) ? fileName : dft;
    }

    // Queries a vendor-specific app op through the hidden checkOpNoThrow method
    public static boolean isOpAllowed(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        boolean isOpAllowed = false;
        // Any failure, from a missing method to a failed invoke or unboxing, leaves the result
        // false; only MODE_ALLOWED counts as allowed, so MODE_DEFAULT or MODE_IGNORED also give
        // false.
        try{
            int opCode = 10021;
            Method m = appOpsManager.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int result = (int) m.invoke(appOpsManager, opCode, android.os.Process.myUid(), context.getPackageName());
            isOpAllowed = result == AppOpsManager.MODE_ALLOWED;
        }catch (Exception e){

        }
        return isOpAllowed;
    }


    /**
     * Asks BaseUtils whether the mail app's package name is installed.
     */
    public static boolean isGmailInstalled(Context context) {
        return BaseUtils.isAppInstalled(context, "com.google.android.gm");
    }

    /**
     * Builds the email body in a fixed order: the subject text followed by five line breaks if
     * given, an app name and version line, the optional contact, then device details, the time
     * zone's short name and the performance-mode flag.
     */
    public static void sendFeedbackEmail(final Context context, String subject, String contact, String title, ArrayList<Uri> arrayList) {
        StringBuilder sb = new StringBuilder();
        if (subject != null && !subject.equals("")) {
            sb.append(subject);
            sb.append("\n");
            sb.append("\n");
            sb.append("\n");
            sb.append("\n");
            sb.append("\n");
        }
        sb.append("ScreenRecord");
        sb.append(" ");
        sb.append("1.2.0.0");
        sb.append("_");
        sb.append(120002);
        sb.append("\n");
        sb.append("\n");
        if (contact != null) {
            sb.append(contact);
            sb.append(',');
        }
        String model = Build.MODEL;
        sb.append("Model:").append(model);
        sb.append(",OS:v").append(Build.VERSION.RELEASE);
        sb.append(",CPU:");
        // From Lollipop on, every supported ABI is listed with a trailing comma, e.g.
        // "[arm64-v8a,armeabi-v7a,]"; older devices print CPU_ABI alone, or bracketed with
        // CPU_ABI2 when that is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null) {
                sb.append('[');
                for (String abi : abis) {
                    sb.append(abi).append(',');
                }
                sb.append(']');
            }
        } else {
            String abi2 = Build.CPU_ABI2;
            if (abi2 != null) {
                sb.append('[');
            }
            sb.append(Build.CPU_ABI);
            if (abi2 != null) {
                sb.append(',').append(abi2).append(']');
            }
        }
        sb.append(",ScreenSize:").append(context.getResources().getDisplayMetrics().widthPixels).append("x").append(context.getResources().getDisplayMetrics().heightPixels);
        sb.append(",Screen density:").append(context.getResources().getDisplayMetrics().densityDpi);
        sb.append(",Total Memory:").append(MemoryUtil.getTotalMemory());
        sb.append(",Free Memory:").append(MemoryUtil.getFreeMemory()).append("M");
        sb.append(",").append(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

        // Reads the stored preference, defaulting to the hardware-encoder setting from AppConfig
        // when nothing is saved.
        sb.append(",PerformanceMode:").append(SPUtils.getDefaultBoolean("BasicScreenRecorderMode", AppConfig.getInstance().isHardwareEncoder()));

        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        final String subject2 = title + " 1.2.0.0";
        intent.putExtra(Intent.EXTRA_SUBJECT, subject2);
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        // Attachments are added only for a non-empty list. Below API N, each non-null URI is
        // granted read access to every package that resolves the intent; a failure there is
        // printed and the email still opens.
        if (arrayList != null && !arrayList.isEmpty()) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                try {
                    PackageManager pm = context.getPackageManager();
                    for (ResolveInfo info : pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        String packageName = info.activityInfo.packageName;
                        for (Uri uri : arrayList) {
                            if (uri == null) {
                                continue;
                            }
                            context.grantUriPermission(
                                    packageName,
                                    uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // setFlags replaces any earlier flags and pins the intent to the mail package, so the
        // chooser can offer only that app.
        if (isGmailInstalled(context)) {
            intent.setPackage("com.google.android.gm");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The chooser is titled with the same subject line; launch errors are printed and
        // swallowed.
        try {
            context.startActivity(Intent.createChooser(intent, subject2));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns false before doing anything if path, context or type is null.
     */
    public static boolean shareFileToPackage(String id, String pkg, Activity context, String path, String type) {
        String shareMessage;
        if (path == null || context == null || type == null) {
            return false;
        }


        // Only MIME types starting with "video/" get the video message; all others get the generic
        // file text.
        if (type.startsWith("video/")){
            shareMessage = context.getString(R.string.share_video_text,context.getString(R.string.app_name))+" https://share.example/download";
        }else {
            shareMessage = context.getString(R.string.share_file_text,context.getString(R.string.app_name))+" https://share.example/download";
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri imageUri = (ShareProvider.getShareUri(new File(path)));
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType(type);
        // setFlags clears earlier flags, so the read grant is added after it; swapping these two
        // calls would drop the grant.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // With a null pkg the intent stays implicit and Android picks the handler.
        if (pkg != null) {
            shareIntent.setPackage(pkg);
        }

        // The analytics event and recent-share records are written before launching, so they are
        // kept even when startActivity throws; a null pkg logs as "id_null". True means
        // startActivity returned without an exception.
        try {
            AnalyticsUtils.logEvent("ShareTo", id + "_" + pkg);
            UserRecentShare.getInstance().setRecentKey(pkg);
            UserRecentShare.getInstance().setRecentApp(id);
            context.startActivity(shareIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void shareToTelegram(Activity context, String path, String type) {

        // Falls back to the alternate package name when the main one is not installed, without
        // checking that the alternate exists; a failed share then shows the not-found toast.
        String pkg = "org.telegram.messenger";
        try {
            context.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
        } catch (PackageManager.NameNotFoundException e) {
            pkg = "org.telegram.messenger.web";
        }
        if (!shareFileToPackage("Telegram", pkg, context, path, type)) {
            ToastUtils.showToast(context.getString(R.string.share_app_not_found, "Telegram"));
        }
    }

    /**
     * Gives "00:00" for zero, negatives and anything from one day (86400000 ms, which fits in an
     * int) upward. Hours are not padded: 3725000 ms gives "1:02:05", while 125000 ms gives
     * "02:05".
     */
    public static String formatMillis(int millis) {
        if (millis <= 0 || millis >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int seconds = millis / 1000;
        int remainderSeconds = seconds % 60;
        int minutes = seconds / 60 % 60;
        int hours = seconds / 3600;
        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, remainderSeconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, remainderSeconds).toString();
        }
    }
}

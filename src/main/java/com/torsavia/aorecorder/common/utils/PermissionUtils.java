/*
 * Checks Android runtime permissions and shows the prompts that ask the user for them. Every check
 * goes through hasPermission, which reports all permissions as granted below API 23 and otherwise
 * asks ContextCompat. The storage checks use the media image and video permissions from API 33 and
 * the write-storage permission before that. showPermissionDialog routes through
 * showPermissionPrompt to either a full-screen popup or a simple dialog. Both inflate a layout,
 * fill in its texts, and on OK either open the app's settings page or request STORAGE_PERMISSIONS
 * with request code 2. allGranted reads the grant array the activity gets back.
 */
package com.torsavia.aorecorder.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.torsavia.aorecorder.common.R;

/**
 * 权限检测，授权
 */

public class PermissionUtils {

    /**
     * Single-permission arrays in the shape requestPermissions expects; STORAGE_PERMISSIONS is the
     * one both prompts request.
     */
    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] AUDIO_PERMISSIONS = new String[]{Manifest.permission.RECORD_AUDIO};

    public static boolean isNotificationsEnabled(Context context) {
        // A null context counts as enabled, so a caller without a context never treats
        // notifications as blocked.
        return context == null || NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean hasPermission(Context context, String perm) {

        // permission is automatically granted on sdk < 23 upon installation
        if (!isRuntimePermissionSupported()) {
            return true;
        }

        // Only a result equal to PERMISSION_GRANTED counts; any other result gives false.
        return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * The permissions a recording needs: storage (media images and videos from API 33) and the microphone.
     */
    public static boolean hasBasicPermissions(Context context) {
        // From API 33 both media permissions must be held, and the microphone is checked only
        // after storage passes. Example: on API 34 with images granted but video denied, the
        // method returns false without checking audio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    || !hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO)) {
                return false;
            }
        } else if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Whether the app may read and write its recordings: from API 33 the image and video media
     * permissions, before that the storage permission.
     */
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    && hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO);
        }
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean isRuntimePermissionSupported() {
        // API 23 is where runtime permission checks begin; below it hasPermission returns true for
        // everything.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    /**
     * The caller's showSetting only picks the view: popup when true, simple dialog when false.
     * Both are always built in settings mode, so their OK button opens app settings.
     * permissionType picks the popup's icon and texts and is not passed to the simple dialog.
     */
    public static void showPermissionDialog(Activity activity, View.OnClickListener listener, boolean showSetting, int permissionType, PopupWindow.OnDismissListener onDismissListener) {

        PermissionUtils.showPermissionPrompt(activity, true, listener, onDismissListener, showSetting, permissionType);
    }

    @SuppressLint("NewApi")
    private static void showSimpleDialog(final Activity activity, final boolean showSetting, final View.OnClickListener listener, PopupWindow.OnDismissListener onDismissListener) {
        // Inflated with a null parent because the dialog takes ownership of the view through
        // setView.
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_permission, null);
        // Not cancelable, so back presses and outside taps leave it open; the OK button's handler
        // is what dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(false)
                .show();

        // Sized after show(), once the dialog's window exists: a fixed 280dp width, with the
        // height wrapping the content.
        dialog.getWindow().setLayout(UIUtils.dp2px(activity, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (onDismissListener != null) {
            // The PopupWindow-style listener is adapted to the dialog's DialogInterface listener,
            // so both prompt forms accept the same callback type.
            final PopupWindow.OnDismissListener dismissListener = onDismissListener;
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    dismissListener.onDismiss();
                }
            });
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap arriving while the activity is finishing is ignored, and the dialog is not
                // dismissed in that case.
                if (activity.isFinishing()) return;
                if (showSetting) {
                    if (listener != null) {
                        // The caller's listener runs before the settings screen is started, so it
                        // sees the tap first.
                        listener.onClick(v);
                    }
                    openAppSettings(activity);
                } else {

                    // Request code 2 is the code the activity's permission result callback
                    // receives; requestPermissions exists only from API 23, which the NewApi
                    // suppression covers.
                    activity.requestPermissions(STORAGE_PERMISSIONS, 2);
                }
                dialog.dismiss();
            }
        };
        ImageView imageView = content.findViewById(R.id.permission_icon);
        BaseUtils.setImageResource(imageView, R.drawable.ic_permission_dialog);

        TextView text = content.findViewById(R.id.permission_content);
        TextView textOk = content.findViewById(R.id.permission_ok);
        text.setText(R.string.permission_storage_content);
        if (showSetting) {
            TextView textView = content.findViewById(R.id.permission_hint);
            textView.setText(activity.getString(R.string.permission_storage_hint));
            textView.setVisibility(View.VISIBLE);
        }
        // The OK label matches what the click does: open settings when showSetting is true,
        // otherwise request the permission.
        textOk.setText(showSetting ? R.string.permission_open_settings : R.string.permission_allow);
        content.findViewById(R.id.permission_ok).setOnClickListener(clickListener);

    }

    /**
     * showSetting drives the content and the click action; showSetting2 only selects popup versus
     * dialog.
     */
    private static void showPermissionPrompt(final Activity activity, final boolean showSetting, final View.OnClickListener listener, PopupWindow.OnDismissListener onDismissListener, boolean showSetting2, int permissionType) {
        if (showSetting2) {
            showPopupPrompt(activity, showSetting, listener, onDismissListener, permissionType);
        } else {
            showSimpleDialog(activity, showSetting, listener, onDismissListener);
        }

    }

    @SuppressLint({"NewApi", "StringFormatInvalid"})
    private static void showPopupPrompt(final Activity activity, final boolean showSetting, final View.OnClickListener listener, PopupWindow.OnDismissListener onDismissListener, int permissionType) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_permission, null);
        TextView titleView = content.findViewById(R.id.permission_title);
        titleView.setText(R.string.permission_popup_title);
        TextView contentView = content.findViewById(R.id.permission_content);
        TextView textOk = content.findViewById(R.id.permission_ok);
        // Types 2 and 1 select their own icon and texts; any other value falls through to the
        // general message.
        if (permissionType == 2) {
            ImageView imageView = content.findViewById(R.id.permission_icon);
            BaseUtils.setImageResource(imageView, R.drawable.ic_permission_alternate);
            contentView.setText(R.string.permission_alternate_content);
            if (showSetting) {
                TextView textView = content.findViewById(R.id.permission_hint);
                textView.setText(activity.getString(R.string.permission_alternate_hint));
                textView.setVisibility(View.VISIBLE);
            }
        } else if (permissionType == 1) {
            ImageView imageView = content.findViewById(R.id.permission_icon);
            BaseUtils.setImageResource(imageView, R.drawable.ic_permission_storage);
            contentView.setText(R.string.permission_storage_content);
            if (showSetting) {
                TextView textView = content.findViewById(R.id.permission_hint);
                textView.setText(activity.getString(R.string.permission_storage_hint));
                textView.setVisibility(View.VISIBLE);
            }
        } else {

            ImageView imageView = content.findViewById(R.id.permission_icon);
            BaseUtils.setImageResource(imageView, R.drawable.ic_permission_general);
            String name = activity.getString(R.string.permission_general_name);
            // The general content string is a format that takes the name as its argument.
            String text = activity.getString(R.string.permission_general_content, name);
            contentView.setText(text);
            if (showSetting) {
                TextView textView = content.findViewById(R.id.permission_hint);
                // The three step strings are joined by newlines into one hint.
                textView.setText(activity.getString(R.string.permission_general_step1) + "\n" + activity.getString(R.string.permission_general_step2) + "\n" + activity.getString(R.string.permission_general_step3));
                textView.setVisibility(View.VISIBLE);
            }
        }

        textOk.setText(showSetting ? R.string.permission_open_settings : R.string.permission_allow);
        final PopupWindow popup = new PopupWindow(content,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);


        if (onDismissListener != null) {
            popup.setOnDismissListener(onDismissListener);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isFinishing()) return;

                // Only the OK button requests or opens settings; the close button and taps on the
                // root view just dismiss.
                if (v.getId() == R.id.permission_ok) {
                    if (showSetting) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                        openAppSettings(activity);
                    } else {

                        activity.requestPermissions(STORAGE_PERMISSIONS, 2);
                    }
                }
                popup.dismiss();
            }
        };
        content.findViewById(R.id.permission_close).setOnClickListener(clickListener);
        textOk.setOnClickListener(clickListener);
        // One listener serves the close button, the OK button and the root view, and all three end
        // in dismiss.
        content.setOnClickListener(clickListener);

        popup.setContentView(content);
        // A background is set together with outside touchability so that touches outside the
        // content can dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable());

        popup.setOutsideTouchable(true);
        // Showing is posted to the decor view so it runs after the window is attached, because
        // showAtLocation before that can fail. The finishing check covers an activity that closes
        // before the post runs.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    /**
     * Null or empty results count as not granted; an interrupted request can deliver an empty
     * array. Example: {0, -1} returns false at the second entry, and {0, 0} returns true.
     */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) return false;
            }
        } else {
            return false;
        }
        return true;
    }
}

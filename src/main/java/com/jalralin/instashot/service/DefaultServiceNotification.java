/*
 * Builds and posts the notifications that accompany a save. Entering the foreground posts a start
 * notification under id 10001. Progress updates replace it under the same id using one cached
 * builder on the "Converting" channel. The result is posted under id 10002 after 10001 is
 * cancelled. On Oreo and later, each builder first registers its channel. Tapping any of them
 * opens VideoResultActivity with the fromNotification extra.
 */
package com.jalralin.instashot.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalralin.instashot.VideoResultActivity;

import unnamed.DebugLog;
import unnamed.DrawableIds;
import unnamed.Logger;
import unnamed.MediaFolders;
import unnamed.NotificationHelper;
import unnamed.PermissionStringRes;
import unnamed.SavePrefs;
import unnamed.ServiceNotification;
import unnamed.StringIds;
import unnamed.VersionUtils;

public class DefaultServiceNotification implements ServiceNotification {

    private static final String TAG = "DefaultServiceNotification";

    private Context context;
    /**
     * The builder is created on the first progress update and reused afterwards, so its icon, text
     * and content intent are fixed then. Later calls change only the title, the progress bar and
     * the sound.
     */
    private NotificationCompat.Builder builder;
    private final Service service;

    DefaultServiceNotification(Context context, Service service) {
        this.context = context;
        this.service = service;
    }

    @Override
    public void stopForeground() {
        Logger.log(TAG, "stopForeground");
        // Passing true also removes the foreground notification.
        service.stopForeground(true);
    }

    @Override
    public void showCompleted(Context context, boolean hasSound) {
        showCompletedNotification(context, hasSound);
    }

    private void showCompletedNotification(Context context, boolean hasSound) {
        try {
            Notification notification = buildEndNotification(context, hasSound);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The progress notification is cancelled first so it and the result do not both show.
            // Any exception while building or posting is caught and printed.
            notificationManager.cancel(10001);
            notificationManager.notify(10002, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startForeground() {
        Logger.log(TAG, "startForeground");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationHelper intManager = new NotificationHelper();
        intManager.prepare(context);

        // only the first start notification plays a sound
        boolean hasSound = false;
        // The flag lives in preferences, so only the first start ever plays a sound. Setting it to
        // 1 makes later starts silent, even across service restarts.
        if (SavePrefs.getStartNotifyFlag(context) == 0) {
            hasSound = true;
            SavePrefs.setStartNotifyFlag(context, 1);
        }

        Notification notification = buildStartNotification(context, hasSound, 0);
        // The service enters the foreground under id 10001, the same id the progress updates later
        // replace.
        service.startForeground(10001, notification);
        manager.notify(10001, notification);
    }

    @Override
    public void showProgress(Context context, int progress) {
        showProgressNotification(context, progress);
    }

    private void showProgressNotification(Context context, int progress) {
        // The manager comes from the field context, while the builder uses the context passed in.
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean hasSound = false;
        Notification notification = buildConvertingNotification(context, hasSound, progress);
        notificationManager.notify(10001, notification);
    }

    private int getConvertingIcon() {
        return DrawableIds.notificationIcon;
    }

    private int getEndIcon() {
        return DrawableIds.notificationIcon;
    }

    private Notification buildConvertingNotification(Context context, boolean hasSound, int progress) {
        // Runs only when no builder exists, so the channel and content intent are created once per
        // instance.
        if (builder == null) {
            PendingIntent pendingIntent = createContentIntent(context);

            if (VersionUtils.hasOreo()) {
                builder = new NotificationCompat.Builder(context, "Converting");

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Registering a channel id that already exists does not change its importance on
                // Android, so repeating this is harmless.
                NotificationChannel channel = new NotificationChannel("Converting", "Converting", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            } else {
                builder = new NotificationCompat.Builder(context, "Converting");
            }
            builder.setSmallIcon(getConvertingIcon())
                    .setContentText(getStartTitle())
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .setOngoing(true);
        }
        // The bar is determinate with a maximum of 100. A progress of 42 shows the title "42%" and
        // a bar at 42.
        builder.setContentTitle(formatProgress(progress))
                .setProgress(100, progress, false);
        if (hasSound) {
            // 3 combines Notification.DEFAULT_SOUND and DEFAULT_VIBRATE. The else branch clears
            // both defaults and the sound, because the reused builder would otherwise keep an
            // earlier sound setting.
            builder.setDefaults(3);
        } else {
            builder.setDefaults(0);
            builder.setSound(null);
        }
        DebugLog.log(TAG, "buildConvertingNotification, mProgress=" + progress + ",hasSound=" + hasSound);
        return builder.build();
    }

    private Notification buildEndNotification(Context context, boolean hasSound) {
        PendingIntent pendingIntent = createContentIntent(context);

        NotificationCompat.Builder buidler;

        if (VersionUtils.hasOreo()) {
            buidler = new NotificationCompat.Builder(context, "End");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("End", "Convert Result", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        } else {
            buidler = new NotificationCompat.Builder(context, "End");
        }

        buidler.setSmallIcon(getEndIcon())
                .setContentTitle(this.context.getResources().getString(StringIds.saveResultTitle))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setContentText(hasSound ? getConvertingText() : getEndText())
                .setDefaults(1)
                .setOngoing(false);
        return buidler.build();
    }

    private String formatProgress(int progress) {
        return progress + "%";
    }

    private Notification buildStartNotification(Context context, boolean hasSound, int progress) {
        PendingIntent pendingIntent = createContentIntent(context);

        NotificationCompat.Builder builder = null;

        if (VersionUtils.hasOreo()) {
            builder = new NotificationCompat.Builder(context, "Start");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Importance follows hasSound, but Android keeps the importance the "Start" channel
            // had when first created, so later calls cannot raise or lower it.
            NotificationChannel channel = new NotificationChannel("Start", "Convert Start", hasSound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        } else {
            builder = new NotificationCompat.Builder(context, "Start");
        }

        builder.setSmallIcon(getConvertingIcon())
                .setContentTitle(formatProgress(progress))
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setContentText(getStartTitle())
                .setProgress(100, progress, false);
        if (hasSound) {
            builder.setDefaults(3);
        } else {
            builder.setDefaults(0);
            builder.setSound(null);
        }

        Logger.log(TAG, "buildStartNotification, mProgress=" + progress + ", hasSound=" + hasSound);
        return builder.build();
    }

    private PendingIntent createContentIntent(Context context) {
        Intent resultIntent = new Intent(context, getResultActivity());
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        resultIntent.putExtra("fromNotification", true);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code is random in 0 to 9998. Android 12 and later require an explicit
            // mutability flag, hence FLAG_IMMUTABLE. Below that, FLAG_UPDATE_CURRENT replaces the
            // extras of a matching pending intent.
            pendingIntent = PendingIntent.getActivity(context,
                    (int) (Math.random() * 9999),
                    resultIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context,
                    (int) (Math.random() * 9999),
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private String getStartTitle() {
        return context.getResources().getString(PermissionStringRes.startTitle);
    }

    private String getConvertingText() {
        // The save folder path is substituted into the savedPathFormat resource string.
        return String.format(context.getResources().getString(PermissionStringRes.savedPathFormat), MediaFolders.getSaveFolder());
    }

    private String getEndText() {
        return context.getResources().getString(PermissionStringRes.endText);
    }

    private Class getResultActivity() {
        return VideoResultActivity.class;
    }
}

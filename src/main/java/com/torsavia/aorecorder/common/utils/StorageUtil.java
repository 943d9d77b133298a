/*
 * Finds the app-specific directories on external storage volumes and manages the user's chosen
 * save path. getAvailableStorageDirs lists the directories that exist; while doing so,
 * collectStorageDirs may move a stored custom path from an unwritable media dir to that volume's
 * files dir. resetSavePathIfSingleStorage clears the custom path when only one directory exists.
 * showSavePathDialog stores a new path on confirmation and posts SavePathChangeEvent on EventBus.
 * Index 0 of each directory array is the primary volume.
 */
package com.torsavia.aorecorder.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.torsavia.aorecorder.common.R;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.events.SavePathChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.DialogHelper;

public class StorageUtil {

    @NonNull
    public static ArrayList<String> getAvailableStorageDirs(Context context) {
        ArrayList<String> externalPaths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            externalPaths = collectStorageDirs(context);
        }
        return externalPaths;
    }

    /**
     * Index 0 is skipped, so only secondary volumes are searched, media dirs first and then files
     * dirs; null or missing entries are skipped. A match equal to currentPath is left out.
     * Example: with two volumes and the file only at currentPath in the second media dir, the
     * result is empty.
     */
    public static List<String> findFilesInOtherStorage(Context context, String fileName, @NonNull String currentPath) {
        List<String> result = new ArrayList<>();
        File[] mediaDirs = context.getExternalMediaDirs();
        File[] fileDirs = context.getExternalFilesDirs(null);
        if (mediaDirs != null && mediaDirs.length > 1) {
            for (int i = 1; i < mediaDirs.length; i++) {
                File file = mediaDirs[i];
                if (file != null && file.exists()) {
                    file = new File(file, fileName);
                    if (file.exists() && !currentPath.equals(file.getPath())) {
                        result.add(file.getPath());
                    }
                }
            }
        }
        if (fileDirs != null && fileDirs.length > 1) {
            for (int i = 1; i < fileDirs.length; i++) {
                File file = fileDirs[i];
                if (file != null && file.exists()) {
                    file = new File(file, fileName);
                    if (file.exists() && !currentPath.equals(file.getPath())) {
                        result.add(file.getPath());
                    }
                }
            }
        }
        return result;
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static ArrayList<String> collectStorageDirs(Context context) {

        File[] externalFilesDirs;
        // From API 21 the media dirs are listed; before that, the files dirs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            externalFilesDirs = context.getExternalMediaDirs();
        } else {
            externalFilesDirs = context.getExternalFilesDirs(null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (externalFilesDirs.length > 1) {
                // Starts at 1, so the primary volume is never probed or switched.
                for (int i = 1; i < externalFilesDirs.length; i++) {
                    File mediaDirs = externalFilesDirs[i];
                    if (mediaDirs != null && mediaDirs.exists()) {
                        //保存的视频
                        File dirs = new File(mediaDirs, "/ScreenCapture");
                        // mkdirs creates the ScreenCapture folder if needed, and canWrite then
                        // shows whether this volume's media dir accepts writes.
                        dirs.mkdirs();
                        if (!dirs.canWrite()) {
                            String savePath = FileUtils.getCustomSavePath();
                            // Acts only when the stored custom path is exactly this media dir. If
                            // the second files dir exists, the whole list switches to files dirs,
                            // the custom path is rewritten to it, and an analytics event is
                            // logged.
                            if (!TextUtils.isEmpty(savePath) && savePath.equals(mediaDirs.getPath())) {
                                File[] fileDirs = context.getExternalFilesDirs(null);
                                if (fileDirs != null && fileDirs.length > 1) {
                                    if (fileDirs[1] != null && fileDirs[1].exists()) {
                                        externalFilesDirs = fileDirs;
                                        mediaDirs = fileDirs[1];
                                        FileUtils.saveCustomSavePath(mediaDirs.getPath());
                                        AnalyticsUtils.logEvent("SdCardPath", "Invalid");
                                    }
                                    // The loop stops here whenever the files-dir array has a
                                    // second entry, even if the switch did not happen.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Null and nonexistent entries are dropped, so the list can be shorter than the array;
        // after a switch it holds files dirs rather than media dirs.
        ArrayList<String> dirsPath = new ArrayList<>(externalFilesDirs.length);
        for (File file : externalFilesDirs) {
            if (file != null) {
                if (file.exists()) {
                    dirsPath.add(file.getPath());
                }
            }
        }

        return dirsPath;
    }

    /**
     * Returns true when more than one directory is available. Otherwise the custom path is cleared
     * to null and the guide is marked as shown.
     */
    public static boolean resetSavePathIfSingleStorage(Context context) {
        ArrayList<String> storageDirs = getAvailableStorageDirs(context);
        boolean multiData = storageDirs.size() > 1;
        if (!multiData) {
            FileUtils.saveCustomSavePath(null);
            AppConfig.getInstance().setGuideShown(true);
        }
        return multiData;
    }

    public static Dialog showSavePathDialog(Context context, final String savePath, DialogHelper.OnPositionSelectedListener listener) {
        AlertDialog dialog =  new AlertDialog.Builder(context)
                .setTitle(R.string.save_path_dialog_title)
                .setMessage(R.string.save_path_dialog_message)
                .setNegativeButton(R.string.save_path_dialog_negative, null)
                .setPositiveButton(R.string.save_path_dialog_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Position 0 is reported before the path is saved; the negative button
                            // has no listener and only closes the dialog.
                            listener.onPositionSelected(0);
                        }
                        FileUtils.saveCustomSavePath(savePath);
                        // Posted after saving, so subscribers read the new path.
                        EventBus.getDefault().post(new SavePathChangeEvent());
                    }
                })
                .show();
        // The colors are applied after show(), because getButton only returns the buttons once the
        // dialog has been created.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Common.getContext().getResources().getColor(R.color.dialog_positive_text));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

        return dialog;
    }

}

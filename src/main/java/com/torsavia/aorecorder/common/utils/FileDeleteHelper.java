/*
 * Removes files from disk, then clears what the app keeps about each one, in two passes when the
 * system must confirm. deleteAll runs on the calling thread and deleteAsync on a new thread. Both
 * try each path through ContentHelper and call deleteFile for every file that is gone. If a file
 * remains and system delete is on, the run stops and, on API 30 and above, asks the listener for
 * permission. The caller then passes an Activity to requestDeletePermission and the activity
 * result to onPermissionResult, which cleans up every path.
 */
package com.torsavia.aorecorder.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import unnamed.HomepageCache;
import com.torsavia.aorecorder.common.utils.db.beans.Item;
import com.torsavia.aorecorder.common.utils.db.beans.NewImgBean;
import com.torsavia.aorecorder.common.utils.db.beans.NewVideoBean;
import com.torsavia.aorecorder.common.utils.db.beans.SplitRecordBean;
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;
import com.torsavia.aorecorder.common.utils.media.MediaUtils;
import com.torsavia.aorecorder.common.utils.nio.BackgroundExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes a list of paths and then clears their companion config files, database rows, media scan
 * entry and HomepageCache entry. Each run reports once through the listener, posted to the UI
 * handler, except requestDeletePermission.
 */
public class FileDeleteHelper {

    private List<String> paths;

    @NonNull
    private FileDeleteHelper.OnDeleteResultListener listener;
    // 无法直接删除文件时是否请求系统删除
    private boolean useSystemDelete;

    private String pendingPath;

    public interface OnDeleteResultListener {
        void onDeleteSuccess();

        void onDeleteFailed();

        /**
         * 只在使用系统删除功能时被调用
         */
        void requestPermission();
    }

    /**
     * The list is stored as given rather than copied, so any later change the caller makes to it
     * changes which paths are handled.
     */
    public FileDeleteHelper(List<String> path, @NonNull FileDeleteHelper.OnDeleteResultListener listener) {
        this.listener = listener;
        this.paths = path;
    }

    /**
     * Clean-up order for a file that is already gone: its config file, then its database rows,
     * then a media rescan of the path, and finally its HomepageCache entry. It also runs for paths
     * that were already missing before the run started.
     */
    private void deleteFile(String path) {
        removeMediaIndex(path);
        deleteDatabaseRecord(path);
        MediaUtils.scanMediaFile(Common.getContext(), path);
        HomepageCache.Companion.getInstance().remove(path);
    }

    /**
     * 删除数据表记录
     */
    private void deleteDatabaseRecord(String path) {
        // Rows are not removed but overwritten with emptied values keyed by file name without
        // extension, the key they are stored under.
        boolean isVideo = MediaUtils.isVideo(path);
        String newName = IOUtils.getFileNameWithoutExtension(path);
        if (isVideo) {
            // The split record is read before it is overwritten, because the overwrite blanks its
            // base name and the group could no longer be found from it.
            SplitRecordBean recordBean = DataBaseImpl.getInstance().getSplitRecord(newName);
            String groupName = "";
            if (recordBean != null && !TextUtils.isEmpty(recordBean.getBaseName())) {
                groupName = recordBean.getBaseName();
            }
            // The overwrite comes before renumbering, so the group is read back after this
            // record's base name has been blanked.
            SplitRecordBean record = new SplitRecordBean("", newName, 0);
            DataBaseImpl.getInstance().update(record);
            renumberSplitRecords(groupName);
            NewVideoBean videoBean = new NewVideoBean(newName, "", 1);
            //通知数据库修改数据
            DataBaseImpl.getInstance().update(videoBean);
        } else {
            NewImgBean imgBean = new NewImgBean(newName, "", 1);
            //通知数据库修改数据
            DataBaseImpl.getInstance().update(imgBean);
        }
    }

    /**
     * 删除媒体数据库索引记录
     */
    private void removeMediaIndex(String path) {
        // Only an existing config file is deleted, and it is rescanned only when that delete
        // succeeds. A failure here is silent, and the rest of the clean-up still runs.
        String configPath = FileUtils.getConfigPath(path);
        if (FileUtils.fileExists(configPath)) {
            if (FileUtils.deleteFile(configPath)) {
                MediaUtils.scanMediaFile(Common.getContext(), configPath);
            }
        }
    }

    /**
     * 调用回调通知删除失败
     */
    private void notifyDeleteFailed() {
        listener.onDeleteFailed();
    }

    /**
     * Renumbers a split group in descending order: with 3 items they get indexes 3, 2, 1 in list
     * order. An empty group name or an empty group does nothing, and every item must be a
     * SplitRecordBean or the cast throws.
     */
    private void renumberSplitRecords(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            return;
        }

        List<Item> itemList = DataBaseImpl.getInstance().getSplitItems(groupName);
        if (itemList == null || itemList.isEmpty()) {
            return;
        }

        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            SplitRecordBean item = (SplitRecordBean) itemList.get(i);
            if (item == null) {
                continue;
            }
            // If the first item already holds the top index, the whole group is taken as correct
            // and nothing is written. A null item is skipped but still counts toward i, so the
            // following items' indexes leave a gap.
            if (i == 0 && item.getIndex() == size) {  // 编号无变化，无需重新编号
                return;
            }
            item.setIndex(size - i);
            DataBaseImpl.getInstance().updateSplitRecord(item.getName(), item);
        }
    }

    /**
     * 在sdk30及以上调用，获取用户权限以进行系统删除功能
     */
    public void requestDeletePermission(Activity activity, int requestCode) {
        // Below API 30 this returns without calling the listener at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();

        ArrayList<Uri> uris = new ArrayList<>();
        boolean deleteMediaIndex = false;
        for (String path : paths) {
            Uri rcUri = FileUtils.queryMediaUri(activity, path);
            if (rcUri != null) {
                uris.add(rcUri);
            }

            // Once a video path has been seen the flag stays set, so config URIs are also gathered
            // for every later path. For [a.jpg, b.mp4, c.jpg] they are gathered for b and c but
            // not for a. Paths with no media URI add nothing.
            if (deleteMediaIndex || MediaUtils.isVideo(path)) {
                deleteMediaIndex = true;
                String configPath = FileUtils.getConfigPath(path);
                Uri configUri = FileUtils.queryMediaUri(activity, configPath);
                // 删除对应media索引文件
                if (configUri != null) {
                    uris.add(configUri);
                }
            }
        }

        PendingIntent pendingIntent = null;
        try {
            // Any failure here, whether building the request or starting it, calls onDeleteFailed
            // directly on the calling thread rather than through the UI handler.
            pendingIntent = MediaStore.createDeleteRequest(resolver, uris);
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, null, 0, 0, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onDeleteFailed();
        }
    }

    // 是否使用系统删除功能
    public void deleteAsync(boolean useSystemDelete) {
        // System delete is used only when requested and the device is at API 21 or above. The flag
        // is stored on the instance and read by the worker thread.
        this.useSystemDelete = useSystemDelete && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        new Thread() {
            @Override
            public void run() {
                // 是否全部删除失败
                boolean allDeleteFailed = true;

                // Paths are handled in order. An empty list leaves allDeleteFailed true and so
                // reports failure.
                for (String path : paths) {
                    File file;
                    try {
                        // A path that File rejects, such as null, ends the run with a failure
                        // report, although files deleted earlier in the run stay deleted and
                        // cleaned up.
                        file = new File(path);
                    } catch (Exception e) {
                        // 文件路径出现异常则终止删除流程
                        UIHandlerUtils.getInstance().post(() -> notifyFailed());
                        return;
                    }

                    // A file counts as deleted when ContentHelper removes it or when it no longer
                    // exists.
                    if (ContentHelper.delete(Common.getContext(), file) || !file.exists()) {
                        allDeleteFailed = false;
                        deleteFile(path);
                        continue;
                    }

                    // 否则尝试使用系统方式删除文件
                    if (FileDeleteHelper.this.useSystemDelete) {
                        pendingPath = path;

                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    listener.requestPermission();
                                } else {
                                    listener.onDeleteFailed();
                                }
                            }
                        });
                        return;
                    }
                }

                // 回调通知结果
                if (allDeleteFailed) {
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeleteFailed();
                        }
                    });
                } else {
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDeleteSuccess();
                        }
                    });
                }
            }

            private void notifyFailed() {
                listener.onDeleteFailed();
            }
        }.start();
    }

    /**
     * Same steps as deleteAsync but on the calling thread, so the deletes and database writes
     * block it; results are still posted to the UI handler.
     */
    public void deleteAll(boolean useSystemDelete) {
        // 是否全部删除失败
        boolean allDeleteFailed = true;

        this.useSystemDelete = useSystemDelete && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        for (String path : paths) {
            File file;
            try {
                file = new File(path);
            } catch (Exception e) {
                // 文件路径出现异常则终止删除流程
                UIHandlerUtils.getInstance().post(() -> notifyDeleteFailed());
                return;
            }

            if (ContentHelper.delete(Common.getContext(), file) || !file.exists()) {
                allDeleteFailed = false;
                deleteFile(path);
                continue;
            }

            // 否则尝试使用系统方式删除文件
            if (this.useSystemDelete) {
                pendingPath = path;

                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            listener.requestPermission();
                        } else {
                            listener.onDeleteFailed();
                        }
                    }
                });
                return;
            }
        }

        // 回调通知结果
        if (allDeleteFailed) {
            UIHandlerUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeleteFailed();
                }
            });
        } else {
            UIHandlerUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onDeleteSuccess();
                }
            });
        }
    }

    /**
     * Call this with the result of the request started by requestDeletePermission. On RESULT_OK
     * the clean-up runs for every path on BackgroundExecutor, including paths already cleaned up
     * in the first pass. onDeleteSuccess is called at once, before that clean-up finishes.
     */
    public void onPermissionResult(int resultCode) {
        // 成功删除文件
        if (resultCode == Activity.RESULT_OK) {
            // 放到后台执行
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (String path : paths) {
                        deleteFile(path);
                    }
                }
            });
            listener.onDeleteSuccess();
        } else {
            listener.onDeleteFailed();
        }
    }
}

/*
 * Renames a recorded media file, or every piece of a split recording, from a dialog, and reports
 * through OnRenameResultListener. The constructor splits the path into base name, extension and
 * parent directory. When the dialog is confirmed, validateName builds newPath, and then a worker
 * thread tries File.renameTo, falling back to ContentHelper. On success it rescans both paths,
 * updates the database and posts onRenameSuccess to the UI thread. When a direct rename fails on
 * Android R or newer, the listener is asked for permission, and onPermissionResult then retries
 * through a MediaStore DISPLAY_NAME update. For split recordings, setSplitInfo must supply the
 * media list first, and each piece gets its own numbered name.
 */
package com.torsavia.aorecorder.home.modify;

import android.app.Activity;
import android.app.Dialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.beans.MediaFileInfo;
import com.torsavia.aorecorder.common.events.ScreenRecorderEvent;
import com.torsavia.aorecorder.common.utils.Common;
import com.torsavia.aorecorder.common.utils.ContentHelper;
import com.torsavia.aorecorder.common.utils.FileUtils;
import com.torsavia.aorecorder.common.utils.IOUtils;
import com.torsavia.aorecorder.common.utils.UIUtils;
import com.torsavia.aorecorder.common.utils.Utils;
import com.torsavia.aorecorder.common.utils.db.DataBaseImpl;
import com.torsavia.aorecorder.common.utils.db.beans.Item;
import com.torsavia.aorecorder.common.utils.db.beans.SplitRecordBean;
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;
import com.torsavia.aorecorder.common.utils.media.MediaUtils;
import com.torsavia.aorecorder.common.utils.nio.BackgroundExecutor;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.recorder.manager.RecordManager;
import com.torsavia.aorecorder.recorder.repair.RepairUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件重命名工具类
 * 提供文件重命名功能，包括权限处理、数据库更新、UI 对话框展示等
 */
public class FileRenameHelper {

    /** 文件名非法字符正则表达式 */
    private static final Pattern invalidNamePattern = Pattern.compile("[*\\\\/\":?<>|]");
    
    /** 文件扩展名 */
    private String extension = "";
    
    /** 文件基本名称 */
    private String baseName;
    
    /** 文件所在父目录 */
    private String parentDir;
    
    /** 重命名回调监听器 */
    @NonNull
    private OnRenameResultListener listener;
    
    /** 原文件路径 */
    private String oldPath;
    
    /** 新文件路径 */
    private String newPath;
    
    /** 重命名目标对象（可能是 MediaFileInfo） */
    private Object target;
    
    /** 是否为分割录制文件 */
    private boolean isSplit;
    
    /** 媒体文件信息列表（用于处理分割文件） */
    private List<MediaFileInfo> mediaFiles;
    
    /** 分割文件信息列表 */
    private List<Item> splitItems;
    
    /** 重命名失败时是否请求权限 */
    private boolean scopedStorage;
    
    /** 需要权限的文件路径 */
    private String permissionPendingPath;
    
    /** 是否同时重命名修复文件 */
    private boolean repairNeeded;

    /**
     * 构造函数
     * @param path 文件路径
     * @param target 目标对象
     * @param listener 重命名结果回调监听器
     */
    public FileRenameHelper(String path, Object target, @NonNull OnRenameResultListener listener) {
        this.listener = listener;
        this.oldPath = path;
        this.target = target;
        // newPath is not set here; it stays null until validateName accepts a name.
        parseFileName();
    }

    /**
     * 设置分割文件信息
     * @param isSplit 是否为分割文件
     * @param mediaFiles 媒体文件信息列表
     */
    public void setSplitInfo(boolean isSplit, List<MediaFileInfo> mediaFiles) {
        // mediaFiles is read by findSplitFiles, so when the target is a split MediaFileInfo this
        // must be called before a rename starts.
        this.isSplit = isSplit;
        this.mediaFiles = mediaFiles;
    }

    /**
     * 设置是否需要修复文件
     * @param repairNeeded 是否需要修复
     */
    public void setRepairNeeded(boolean repairNeeded) {
        // When true, a successful single-file rename also renames the repair output that
        // RepairUtil derives from the old path.
        this.repairNeeded = repairNeeded;
    }

    /**
     * 显示重命名对话框
     * @param activity 宿主 Activity
     */
    public void showRenameDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null);

        final AlertDialog dialog = builder.setCustomTitle(null)
                .setView(dialogView)
                .create();

        final TextInputLayout inputLayout = dialogView.findViewById(R.id.input_layout);
        final EditText inputEditText = dialogView.findViewById(R.id.input_edit);
        final TextView okText = dialogView.findViewById(R.id.btn_ok);
        TextView cancelText = dialogView.findViewById(R.id.btn_cancel);
        final TextView titleText = dialogView.findViewById(R.id.dialog_title);
        titleText.setText(activity.getString(R.string.rename));

        // The field starts with the current name without extension, and OK starts disabled because
        // that text equals baseName.
        inputEditText.setText(baseName);
        okText.setEnabled(false);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an earlier validation error, so the message only shows until the
                // user types again.
                inputLayout.setError(null);
                inputLayout.setErrorEnabled(false);
                String newName = s.toString().trim();
                // OK is enabled only when the trimmed text is non-empty and differs from the
                // current name; for a file named clip, typing "clip " keeps it disabled.
                boolean enabled = !TextUtils.isEmpty(newName) && !TextUtils.equals(newName, baseName);
                okText.setEnabled(enabled);
            }
        });

        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Makes the keyboard show whenever the field gains focus while the dialog
                    // window is up.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                inputEditText.requestFocus();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard on every dismiss, whether through OK, Cancel or outside
                // touch, so it does not stay open over the activity.
                InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            }
        });

        // A single click handler serves both buttons and picks the action by view id.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                if (id == R.id.btn_ok) {
                    confirmRename(inputLayout, activity, inputEditText, dialog);
                } else if (id == R.id.btn_cancel) {
                    dialog.dismiss();
                }
            }
        };

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action runs the same confirmation as OK. Returning false after
                // a failed check leaves the event to the editor and keeps the dialog open.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    return confirmRename(inputLayout, activity, inputEditText, dialog);
                }
                return false;
            }
        });

        inputEditText.requestFocus();
        // The 100 ms delay lets the dialog window attach before the keyboard is requested, and is
        // skipped if the activity is finishing by then.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                UIUtils.showSoftInput(inputEditText, true);
            }
        }, 100L);

        okText.setOnClickListener(listener);
        cancelText.setOnClickListener(listener);

        // The window is read before show, but its attributes are changed after show so the 312 dp
        // width and transparent background apply to the created window.
        Window window = dialog.getWindow();
        dialog.show();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);

            final android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = UIUtils.dp2px(activity, 312);
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * 确认重命名操作
     * @param inputLayout 输入框布局
     * @param activity 宿主 Activity
     * @param inputEditText 输入框
     * @param dialog 对话框
     * @return 是否成功执行重命名
     */
    private boolean confirmRename(TextInputLayout inputLayout, Activity activity, EditText inputEditText, Dialog dialog) {
        // validateName sets newPath as a side effect, so it must succeed before renameFile runs;
        // on an error the dialog stays open with the message.
        if (activity.isFinishing()) return false;
        String newName = inputEditText.getText().toString().trim();
        String errorTip = validateName(newName);
        if (errorTip != null) {
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(errorTip);
        } else {
            boolean needPermission = true;
            RecordManager.getInstance().setLastFileName(newName);
            // needPermission is always true here, so on Lollipop or newer every failed rename
            // takes the scoped-storage branch.
            renameFile(needPermission);
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 执行文件重命名操作
     * @param needPermission 是否需要请求权限
     */
    private void renameFile(boolean needPermission) {
        // Split recordings go through the per-piece path, which also needs splitItems and
        // mediaFiles.
        if (isSplitFile()) {
            renameSplitFiles(needPermission);
            return;
        }

        // Decides whether a failure leads to a permission request; it is read later on the worker
        // thread.
        scopedStorage = needPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        // onRenameStart runs on the calling thread before the worker starts, so it always comes
        // before any result callback.
        listener.onRenameStart();
        
        new Thread() {
            @Override
            public void run() {
                File from = new File(oldPath);
                File to = new File(newPath);
                from.isDirectory();
                // The ContentHelper fallback is tried only when File.renameTo fails, and it
                // receives just the new file name, not the full new path.
                boolean success = from.renameTo(to) || ContentHelper.renameFile(Common.getContext(), from, to.getName());

                if (!success) {
                    // Records the path that still needs access. On Android R or newer the listener
                    // is asked for permission, and below R the rename simply fails.
                    if (scopedStorage) {
                        permissionPendingPath = oldPath;
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    listener.requestPermission();
                                } else {
                                    listener.onRenameFailed();
                                }
                            }
                        });
                    } else {
                        UIHandlerUtils.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRenameFailed();
                            }
                        });
                    }
                } else {
                    // Both the vanished old path and the new path are rescanned so the media index
                    // drops the old entry and adds the new one.
                    MediaUtils.scanMediaFile(Common.getContext(), oldPath);
                    MediaUtils.scanMediaFile(Common.getContext(), newPath);
                    // Runs on the worker thread before the success callback is posted, so the
                    // listener sees database entries that already carry the new name.
                    updateDatabase();
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRenameSuccess(oldPath, newPath, target);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 重命名分割文件
     * @param needPermission 是否需要请求权限
     */
    private void renameSplitFiles(boolean needPermission) {
        scopedStorage = needPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        listener.onRenameStart();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 至少有一个文件重命名成功即视为成功
                boolean success = false;
                
                // Also fills splitItems. The loop pairs splitItems.get(i) with
                // mediaFileList.get(i), so both lists are taken to be in the same order.
                List<MediaFileInfo> mediaFileList = findSplitFiles((MediaFileInfo) target);
                IOUtils.getFileNameWithoutExtension(Utils.getFileName(newPath));
                
                // Pieces are renamed from last to first.
                for (int i = mediaFileList.size() - 1; i >= 0; i--) {
                    SplitRecordBean bean = (SplitRecordBean) splitItems.get(i);
                    int index = bean.getIndex();
                    MediaFileInfo mediaFileInfo = mediaFileList.get(i);
                    File splitFile = new File(mediaFileInfo.getPath());
                    String newPath;
                    // The target is derived from the shared newPath field, while the local newPath
                    // holds this piece's own target. For /x/trip.mp4, index 1 gets /x/trip.mp4 and
                    // index 3 gets /x/trip(3).mp4.
                    int dotIndex = FileRenameHelper.this.newPath.lastIndexOf(".");
                    String suffix = FileRenameHelper.this.newPath.substring(dotIndex + 1, FileRenameHelper.this.newPath.length());
                    String prefix = FileRenameHelper.this.newPath.substring(0, dotIndex);

                    if (index == 1) {
                        newPath = FileRenameHelper.this.newPath;
                    } else {
                        newPath = prefix + "(" + index + ")." + suffix;
                    }
                    
                    File newFile = new File(newPath);

                    splitFile.isDirectory();
                    boolean thisSuccess = splitFile.renameTo(newFile) || ContentHelper.renameFile(Common.getContext(), splitFile, newFile.getName());
                    
                    // With scopedStorage set, one failed piece reports failure and stops the loop,
                    // leaving earlier pieces renamed. Without it, the failed piece is skipped and
                    // the loop goes on.
                    if (!thisSuccess) {
                        if (scopedStorage) {
                            permissionPendingPath = mediaFileInfo.getPath();
                            UIHandlerUtils.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRenameFailed();
                                }
                            });
                            return;
                        }
                    } else {
                        MediaUtils.scanMediaFile(Common.getContext(), mediaFileInfo.getPath());
                        MediaUtils.scanMediaFile(Common.getContext(), newPath);

                        // The split record is looked up by the piece's old name without extension
                        // and stores the new shared base name together with the piece's new name.
                        bean.setBaseName(IOUtils.getFileNameWithoutExtension(Utils.getFileName(FileRenameHelper.this.newPath)));
                        bean.setName(IOUtils.getFileNameWithoutExtension(Utils.getFileName(newPath)));
                        DataBaseImpl.getInstance().updateSplitRecord(IOUtils.getFileNameWithoutExtension(Utils.getFileName(mediaFileInfo.getPath())), bean);
                        DataBaseImpl.getInstance().updateItemName(IOUtils.getFileNameWithoutExtension(Utils.getFileName(mediaFileInfo.getPath())), IOUtils.getFileNameWithoutExtension(Utils.getFileName(newPath)), MediaUtils.getMediaType(mediaFileInfo.getPath()));

                        // The item's stored path is updated separately from its name, with the
                        // media type taken from the old path.
                        DataBaseImpl.getInstance().updateItemPath(mediaFileInfo.getPath(),
                                newPath, MediaUtils.getMediaType(mediaFileInfo.getPath()));
                        if (mediaFileInfo.hasRepairFile()) {
                            // Uses this piece's old and new paths.
                            renameRepairFiles(mediaFileInfo.getPath(), newPath);
                        }

                        // The in-memory MediaFileInfo is updated as well, so the caller's list
                        // shows the new path and name without reloading.
                        mediaFileInfo.setPath(newPath);
                        mediaFileInfo.setName(new File(newPath).getName());
                        success = true;
                    }
                }

                // The whole rename counts as a success when at least one piece was renamed.
                if (!success) {
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRenameFailed();
                        }
                    });
                } else {
                    ScreenRecorderEvent recorderEvent = AppConfig.getInstance().getRecorderEvent();
                    // The recorder state is refreshed from the event in AppConfig after the files
                    // have moved.
                    RecordManager.getInstance().updateRecordState(recorderEvent.getState());
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Here newPath is the field again, so the listener receives the first
                            // piece's path.
                            listener.onRenameSuccess(oldPath, newPath, target);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 查找分割文件
     * @param mediaFileInfo 媒体文件信息
     * @return 分割文件列表
     */
    private List<MediaFileInfo> findSplitFiles(MediaFileInfo mediaFileInfo) {
        // Returns an empty list when the target is not split or when it has no split record with a
        // split id; splitItems is assigned only after both checks pass.
        List<MediaFileInfo> result = new ArrayList<MediaFileInfo>();
        if (!mediaFileInfo.isSplit()) {
            return result;
        }

        String name = IOUtils.getFileNameWithoutExtension(mediaFileInfo.getName());
        SplitRecordBean splitRecordBean = DataBaseImpl.getInstance().getSplitRecord(name);
        if (splitRecordBean == null || TextUtils.isEmpty(splitRecordBean.getSplitId())) return result;
        
        // The piece's own record supplies the base name that all pieces share, and every item
        // stored under that base name is loaded.
        name = splitRecordBean.getBaseName();
        splitItems = DataBaseImpl.getInstance().getSplitItems(name);
        
        int count = splitItems.size();
        // The first entry that is one of the split pieces, or 0 when none is.
        int startIndex = 0;
        // startIndex is the first entry in mediaFiles whose name matches any piece; entries with a
        // null name are skipped.
        for (int i = 0; i < mediaFiles.size(); i++) {
            MediaFileInfo info = mediaFiles.get(i);
            if (info.getName() == null) {
                continue;
            }
            if (isSplitPiece(info.getName())) {
                startIndex = i;
                break;
            }
        }
        
        // The window starts with as many entries as there are split items. Worked example: with 3
        // items, pieces at positions 2, 3 and 5 and an unrelated file at 4, the window 2 to 4
        // grows to 5 when position 4 does not match, giving positions 2, 3 and 5.
        int endIndex = startIndex + count - 1;
        int total = mediaFiles.size();
        
        // With no split items, endIndex falls below startIndex and the empty list is returned.
        if (endIndex >= startIndex) {
            for (int i = startIndex; i <= endIndex; i++) {
                try {
                    MediaFileInfo info = mediaFiles.get(i);
                    if (info.getName() != null && isSplitPiece(info.getName())) {
                        result.add(info);
                    } else {
                        // The window stops growing once its span reaches the list size, which
                        // bounds the loop when too few entries match.
                        if (endIndex - startIndex >= total) {
                            break;
                        } else {
                            endIndex++;
                        }
                    }
                } catch (Exception e) {
                    // An entry past the end of the list throws inside the try, so it is recorded
                    // and the loop moves on without adding anything.
                    AnalyticsUtils.recordException(e);
                }
            }
        }
        
        return result;
    }

    /**
     * Compares the name without extension to the name of each SplitRecordBean; items of other
     * types never match.
     */
    private boolean isSplitPiece(String fileName) {
        String pieceName = IOUtils.getFileNameWithoutExtension(fileName);
        for (Item item : splitItems) {
            if (item instanceof SplitRecordBean && TextUtils.equals(((SplitRecordBean) item).getName(), pieceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新数据库中的文件路径
     */
    private void updateDatabase() {
        // Renames the item record from the old name to the new one, both without extension, using
        // the media type of the old path.
        DataBaseImpl.getInstance().updateItemName(IOUtils.getFileNameWithoutExtension(Utils.getFileName(oldPath)), IOUtils.getFileNameWithoutExtension(Utils.getFileName(newPath)), MediaUtils.getMediaType(oldPath));
        if (repairNeeded) {
            renameRepairFiles();
        }
    }

    /**
     * 重命名修复相关的临时文件
     */
    private void renameRepairFiles() {
        renameRepairFiles(oldPath, newPath);
    }

    /**
     * Both repair paths come from RepairUtil for the given media paths. Nothing is rescanned and
     * nothing is reported when the temp file cannot be renamed, for example when none exists.
     */
    private void renameRepairFiles(String fromPath, String toPath) {
        String oldTempPath = RepairUtil.buildOutputPath(fromPath);
        String newTempPath = RepairUtil.buildOutputPath(toPath);
        File oldTemp = new File(oldTempPath);
        File newTemp = new File(newTempPath);
        if (oldTemp.renameTo(newTemp)) {
            MediaUtils.scanMediaFile(Common.getContext(), oldTempPath);
            MediaUtils.scanMediaFile(Common.getContext(), newTempPath);
        }
    }

    /**
     * 验证新文件名是否合法
     * @param newName 新文件名
     * @return @Nullable 错误信息（如果有）
     */
    private String validateName(String newName) {
        // The first check rejects any of * \ / " : ? < > | anywhere in the name, such as "a:b".
        Matcher m = invalidNamePattern.matcher(newName);
        if (m.find()) {
            return Common.getContext().getString(R.string.invalid_file_name_chars, "*\\/\":?<>|");
        }
        
        // The original extension is always appended, so typing trip for clip.mp4 checks
        // parentDir/trip.mp4, and an existing file there is refused.
        File file = new File(parentDir, newName + extension);
        if (file.exists()) {
            return Common.getContext().getString(R.string.file_name_exists);
        }
        
        // newPath is assigned only when both checks pass, so a rejected name keeps the previous
        // target.
        newPath = file.getAbsolutePath();
        return null;
    }

    /**
     * 解析文件名和扩展名
     */
    private void parseFileName() {
        File file = new File(oldPath);
        baseName = file.getName();
        parentDir = file.getParent();
        if (!file.isDirectory()) {
            // An extension is split off only when the dot is neither first nor last: clip.mp4
            // gives clip and .mp4, while .nomedia and clip. keep their full names and an empty
            // extension. Directory names are never split.
            int dotIndex = baseName.lastIndexOf('.');
            if (dotIndex > 0 && dotIndex + 1 < baseName.length()) {
                extension = baseName.substring(dotIndex);
                baseName = baseName.substring(0, dotIndex);
            }
        }
    }

    /**
     * 处理权限请求结果
     * @param activity 宿主 Activity
     * @param resultCode 结果码
     * @param requestCode 请求码
     */
    public void onPermissionResult(final Activity activity, final int resultCode, final int requestCode) {
        // An approved request retries off the UI thread. A refusal reports failure directly on the
        // calling thread.
        if (resultCode == Activity.RESULT_OK) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    renameWithPermission(activity, requestCode);
                }
            });
        } else {
            listener.onRenameFailed();
        }
    }

    /**
     * 使用权限执行重命名操作
     * @param activity 宿主 Activity
     * @param requestCode 请求码
     */
    private void renameWithPermission(Activity activity, int requestCode) {
        // The database changes only on success. This method sends no callback for a false result.
        boolean success = updateMediaName(activity, requestCode);
        if (success) updateDatabase();
        // The result is always posted to the UI thread, though only a success reaches the
        // listener.
        UIHandlerUtils.getInstance().post(() -> notifyRenameResult(success));
    }

    /**
     * 通知重命名结果
     * @param success 是否成功
     */
    private void notifyRenameResult(boolean success) {
        if (success) listener.onRenameSuccess(oldPath, newPath, target);
    }

    /**
     * 检查是否为分割文件
     * @return 是否为分割文件
     */
    private boolean isSplitFile() {
        // Any non-null target is cast to MediaFileInfo, so passing another type fails here with a
        // ClassCastException.
        return target != null && ((MediaFileInfo) target).isSplit();
    }

    /**
     * 更新媒体文件名称
     * @param context 宿主 Activity
     * @param requestCode 请求码
     * @return 是否成功更新
     */
    public boolean updateMediaName(Activity context, int requestCode) {
        // Before Android R nothing is changed and the call counts as success. When no MediaStore
        // Uri is found below, failure is reported to the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return true;

        try {
            // Used only to take the new file's name for DISPLAY_NAME.
            File src = new File(newPath);
            ContentResolver resolver = context.getContentResolver();

            // 通过文件路径查询 MediaStore Uri
            Uri uri = FileUtils.queryMediaUri(context, oldPath);

            if (uri == null) {
                UIHandlerUtils.getInstance().post(() -> listener.onRenameFailed());
                return false;
            }

            ContentValues values = new ContentValues();
            // DISPLAY_NAME is the media column shared by all MediaStore tables, so it also applies
            // to a video or audio Uri.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, src.getName());

            // 更新 DISPLAY_NAME
            resolver.update(uri, values, null);

            return true;
        } catch (SecurityException e) {
            // RecoverableSecurityException 时唤起用户授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && e instanceof android.app.RecoverableSecurityException) {
                android.app.RecoverableSecurityException rse = (android.app.RecoverableSecurityException) e;
                IntentSender intentSender = rse.getUserAction().getActionIntent().getIntentSender();
                try {
                    context.startIntentSenderForResult(intentSender, requestCode, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException ex) {
                    // A failure to launch the consent screen is only printed, and the method still
                    // returns false.
                    ex.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * 重命名结果回调接口
     */
    public interface OnRenameResultListener {
        /**
         * 重命名开始
         */
        void onRenameStart();

        /**
         * 请求权限
         */
        void requestPermission();

        /**
         * 重命名成功
         * @param oldPath 原路径
         * @param newPath 新路径
         * @param target 目标对象
         */
        void onRenameSuccess(String oldPath, String newPath, Object target);

        /**
         * 重命名失败
         */
        void onRenameFailed();
    }
}

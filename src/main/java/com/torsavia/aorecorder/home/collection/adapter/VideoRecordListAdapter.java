/*
 * Shows recorded video files in a RecyclerView: an optional header of recent items from
 * HeadDataDecorate, then one row per MediaFileInfo in the data list. The adapter is itself the
 * click, long-click and checked-change listener for the bound views, and each view's tag (a
 * MediaFileInfo, a CheckBox or, for the split tip, another View) plus its id decides what onClick
 * does. Selection is held in selectedPaths and selectedSize, shared by enterSelectMode,
 * onCheckedChanged, selectAll, shareSelected and deleteSelected. Delete and rename run through
 * helper objects kept in fields, so handleResult can pass permission results back by request code
 * 52132 or 44981. getItemViewType records splitTipPosition, and onBindFolderViewHolder reads it,
 * so a row's view type must be computed before that row is bound.
 */
package com.torsavia.aorecorder.home.collection.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torsavia.aorecorder.common.analytics.AnalyticsUtils;
import com.torsavia.aorecorder.common.beans.MediaFileInfo;
import com.torsavia.aorecorder.common.beans.MetadataInfo;
import com.torsavia.aorecorder.common.events.HomeRecentMediaEvent;
import com.torsavia.aorecorder.common.events.MessageEvent;
import com.torsavia.aorecorder.common.events.ReloadVideoRecordList;
import com.torsavia.aorecorder.common.player.SRVideoPlayer;
import com.torsavia.aorecorder.common.utils.BaseUtils;
import com.torsavia.aorecorder.common.utils.DialogUtils;
import com.torsavia.aorecorder.common.utils.FileDeleteHelper;
import com.torsavia.aorecorder.common.utils.IOUtils;
import com.torsavia.aorecorder.common.utils.ItemRemoveCallback;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.Utils;
import com.torsavia.aorecorder.common.utils.db.VideoLoadManager;
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;
import com.torsavia.aorecorder.common.utils.nio.BackgroundExecutor;
import com.torsavia.aorecorder.common.utils.share.ShareUtils;
import com.torsavia.aorecorder.common.utils.share.UserRecentShare;
import com.torsavia.aorecorder.common.utils.sp.MMKVUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;
import com.torsavia.aorecorder.common.widget.HeaderRecyclerViewAdapter;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.MainToolsController;
import com.torsavia.aorecorder.home.R;
import com.torsavia.aorecorder.home.collection.adapter.header.HeadDataDecorate;
import com.torsavia.aorecorder.home.collection.interfs.SelectChangeListener;
import com.torsavia.aorecorder.home.collection.repairguide.RepairGuideDialog;
import com.torsavia.aorecorder.home.collection.splittip.SplitVideoTipDialog;
import com.torsavia.aorecorder.home.evaluation.EvaluationHelper;
import com.torsavia.aorecorder.home.modify.FileRenameHelper;
import com.torsavia.aorecorder.recorder.repair.RepairUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * A single instance listens to every bound row, so the handlers tell rows apart by view id and by
 * the type of the view's tag, not by position.
 */
public class VideoRecordListAdapter extends HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, HeadDataDecorate, MediaFileInfo, Void> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * Kept only while a delete is in progress, so that requestPermission and handleResult can
     * reach the same helper. Both result callbacks set it back to null.
     */
    FileDeleteHelper deleteHelper;
    Activity activity;
    /**
     * Selection is keyed by file path, so two entries with the same path count as one. Header
     * items and body rows share this set.
     */
    private Set<String> selectedPaths = new HashSet<>();
    /**
     * The three colours are resolved once in the constructor. onBindFolderViewHolder sets them on
     * every bind because recycled holders keep the colour of their previous row.
     */
    private final int titleColor;
    private final int subtitleColor;
    private final int brokenColor;
    private boolean selectMode;
    private byte viewMode;
    private SelectChangeListener selectListener;
    private ItemRemoveCallback<MediaFileInfo, Integer> removeCallback;
    /**
     * Row count that is written by replaceItems, deleteSelected and exitSelectMode. Only
     * exitSelectMode also counts the header items.
     */
    private int itemCount;
    private boolean recentOnly;
    /**
     * Running total of the size field of the selected items. It changes only when the set itself
     * gains or loses a path, so checking a box that is already checked adds nothing.
     */
    private long selectedSize;
    /**
     * Loaded lazily by startHighlight and set to null by stopHighlight, so the next startHighlight
     * loads a new one.
     */
    private Animation highlightAnimation;
    private View highlightView;
    /**
     * Filled by loadShareTarget on every header bind. The lastShare click handler reads these to
     * send a file straight to that app.
     */
    private String sharePackage;
    private Drawable sharePackageIcon = null;
    private String shareAppName;
    /**
     * One repair guide dialog is reused. A dialog that is already showing keeps its current file.
     */
    private RepairGuideDialog repairDialog;
    /**
     * Kept only while a rename is in progress, so that handleResult can pass the permission result
     * code to it.
     */
    private FileRenameHelper renameHelper;

    /**
     * Adapter position of the row that shows the split-video tip. The value -1 means none has been
     * picked yet.
     */
    private int splitTipPosition = -1;

    public VideoRecordListAdapter(Activity activity, boolean recentOnly, byte viewMode) {
        super();
        this.activity = activity;
        this.recentOnly = recentOnly;
        this.viewMode = viewMode;
        // Stable ids are turned on, but getItemId returns the position, so a row's id shifts
        // whenever a row above it is removed.
        setHasStableIds(true);
        titleColor = this.activity.getResources().getColor(R.color.i);
        subtitleColor = this.activity.getResources().getColor(R.color.d);
        brokenColor = this.activity.getResources().getColor(R.color.b);
    }

    /**
     * Returns null, not an empty list, for null or empty input. Callers must check for null before
     * adding to the result.
     */
    final List<String> collectPaths(List<MediaFileInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<String> paths = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Makes sure EvaluationHelper hears about at most one deleted video per call: the first
        // item in list order that falls inside the window.
        boolean triggered = false;
        for (MediaFileInfo media : list) {
            paths.add(media.getPath());
            if (!triggered) {
                long recordedAt = media.getCreateTime();
                // Example: for items recorded long ago, then recently, then just now, with only
                // the last two inside EVALUATE_WINDOW_MS, only the recent one is reported, along
                // with its viewed flag.
                if (now - recordedAt <= EvaluationHelper.EVALUATE_WINDOW_MS) {
                    triggered = true;
                    EvaluationHelper.getInstance().onVideoDeleted(
                            recordedAt, media.isViewed());
                }
            }
        }
        return paths;
    }

    /**
     * Removes the selected items from the list at once, then deletes the files on
     * BackgroundExecutor. A header item is deleted too if its path is selected. If any row
     * in the list is a split video, selected or not, or a header item is among the deleted ones,
     * rows are not removed one by one; reload events go out after the delete succeeds.
     */
    private void deleteSelected() {
        if (!isActivityAlive()) {
            return;
        }
        // With no header, an empty list is used so that the loops below need no null checks.
        List<MediaFileInfo> recentItems = getHeadData() != null ? ((HeadDataDecorate) getHeadData()).getMediaList() : new ArrayList<>();
        List<MediaFileInfo> items = getDataList();
        if (items == null) {
            return;
        }
        // The size before any removal. It is used for the new itemCount and as the end of the
        // range passed to notifyItemRangeChanged.
        int size = items.size();
        boolean split = false, first = false;
        List<MediaFileInfo> mediaFileInfoList = new ArrayList<>();

        // For a broken selected file whose repaired copy already exists at
        // RepairUtil.getRepairPath, that copy is deleted as well.
        List<String> repairPaths = new ArrayList<>();
        for (MediaFileInfo item : items) {
            if (selectedPaths.contains(item.getPath())) {
                mediaFileInfoList.add(item);
                if(item.isBroken() && new File(RepairUtil.getRepairPath(item.getPath())).exists()){
                    repairPaths.add(RepairUtil.getRepairPath(item.getPath()));
                }
            }
            // Set when any body row is a split video, whether it is selected or not, so one split
            // row in the list forces a full reload.
            if (!split && item.isSplitVideo()) {
                split = true;
            }
        }
        // Declared outside the loop so that, once rows are removed, it still holds the last
        // position handled.
        int index = 0;
        for (MediaFileInfo recent : recentItems) {
            if (selectedPaths.contains(recent.getPath())) {
                mediaFileInfoList.add(recent);
                first = true;
            }
        }
        // Example: 10 body rows with 3 selected gives 7. Selected header items are also
        // subtracted, but in that case the header forces a reload anyway.
        itemCount = size - mediaFileInfoList.size();
        // The selection is cleared now because mediaFileInfoList already holds the items to
        // delete, and the delete itself runs later on a background thread.
        selectedPaths.clear();
        selectedSize = 0;
        // With no body rows left and an empty header, MessageEvent(2) is sent instead of any
        // adapter notify.
        if (itemCount == 0 && recentItems.size() == 0) {
            EventBus.getDefault().j(new MessageEvent(2));
        } else {
            // Split videos and the recent header need a full reload instead of item removal
            if (!split && !first) {
                boolean needRefreshList = false;
                // Walking backwards removes higher positions first, so lower positions stay valid.
                // Example: selected rows at 2 and 5 are removed as 5 then 2, leaving index at 2.
                for (int i = mediaFileInfoList.size() - 1; i >= 0; i--) {
                    MediaFileInfo mediaFileInfo = mediaFileInfoList.get(i);
                    index = getDataList().indexOf(mediaFileInfo);
                    if (index == -1) {
                        continue;
                    }
                    getDataList().remove(index);
                    int listSize = getDataList().size();
                    // Removing the last body row while the header still has items stops the
                    // item-by-item path, and the later first flag triggers a full reload.
                    if (listSize == 0 && recentItems.size() > 0) {
                        needRefreshList = true;
                        break;
                    }
                    notifyItemRemoved(index);
                }
                // Called once after the loop, with a null item and the last index reached, not
                // once per removed row.
                if (removeCallback != null) {
                    removeCallback.onItemRemoved(null, index);
                }
                if (!needRefreshList) {
                    // Rebinds every position from the lowest removed one to the old end. Example:
                    // size 10, index 2 rebinds 8 positions.
                    notifyItemRangeChanged(index, size - index);
                } else {
                    first = true;
                }
            }
            // exitSelectMode also clears the selection again and calls notifyDataSetChanged.
            if (selectMode) {
                exitSelectMode();
            }
        }
        // Copies into effectively final locals so the anonymous Runnable below can read them.
        boolean finalFirst = first;
        boolean finalSplit = split;
        // Collecting the paths and deleting the files both run on BackgroundExecutor, off the UI
        // thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread only after a successful delete, and checks again that the
                // activity is still alive, because the delete may outlive it.
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityAlive()) {
                            return;
                        }
                        // Rows whose positions were not updated in place are refreshed by these
                        // two events.
                        if (finalFirst || finalSplit) {
                            EventBus.getDefault().j(new HomeRecentMediaEvent(-1, "", -1, "", true));

                            EventBus.getDefault().j(new ReloadVideoRecordList());
                        }
                        EvaluationHelper.getInstance().showIfNeeded(activity);
                        ToastUtils.showToast(R.string.r);
                    }
                };

                // paths is null only when nothing was selected. In that case repairPaths is empty
                // too, because it is filled from selected items only.
                List<String> paths = collectPaths(mediaFileInfoList);
                if (paths != null) {
                    paths.addAll(repairPaths);
                }
                // The field is assigned on the background thread. requestPermission hands over
                // request code 52132, which is the code handleResult matches for deletes.
                deleteHelper = new FileDeleteHelper(paths,
                        new FileDeleteHelper.OnDeleteResultListener() {
                            @Override
                            public void onDeleteSuccess() {
                                deleteHelper = null;
                                // onDeleteSuccess may be called off the UI thread, so the UI work
                                // is posted through UIHandlerUtils.
                                UIHandlerUtils.getInstance().runOnUiThread(callback);
                            }

                            @Override
                            public void onDeleteFailed() {
                                deleteHelper = null;
                                if (!isActivityAlive()) {
                                    return;
                                }
                                ToastUtils.showToast(R.string.o);
                            }

                            @Override
                            public void requestPermission() {
                                if (!isActivityAlive()) {
                                    return;
                                }
                                // A null check is needed because a delete that has already
                                // finished clears the field.
                                if (deleteHelper != null) {
                                    deleteHelper.requestDeletePermission(activity,
                                            52132);
                                }
                            }
                        });
                deleteHelper.deleteAll(true);
            }
        });
    }

    public static boolean hasClickedCompress(String key) {
        // The stored flag is read under the given key plus a fixed suffix. A null result is turned
        // into false instead of being unboxed.
        Boolean b = MMKVUtils.getBoolean(key + "HaveClickCompress",
                false);
        return b == null ? false : b;
    }

    private void loadShareTarget() {
        // The raw values from UserRecentShare are the fallback. The label is replaced only when
        // the package is found on the device.
        sharePackage = UserRecentShare.getInstance().getRecentKey();
        shareAppName = UserRecentShare.getInstance().getRecentApp();
        // A package that cannot be resolved, for example because it was uninstalled, throws from
        // PackageManager. The exception is swallowed, and the icon keeps whatever value it had
        // before. The icon also keeps its old value when the key is empty.
        try {
            if (!TextUtils.isEmpty(sharePackage)) {
                PackageManager manager = activity.getApplicationContext().getPackageManager();
                sharePackageIcon = manager.getApplicationIcon(sharePackage);
                ApplicationInfo info = manager.getApplicationInfo(sharePackage,
                        PackageManager.GET_META_DATA);
                if (info != null) {
                    shareAppName = manager.getApplicationLabel(info).toString();
                }
            }
        } catch (Exception ignored) {

        }
    }

    final boolean isActivityAlive() {
        // Every user action and async callback checks this first, because a finishing activity can
        // no longer show dialogs or toasts.
        return activity != null && !activity.isFinishing();
    }

    private void playVideo(MediaFileInfo media) {
        if (!isActivityAlive()) {
            return;
        }
        // The media's path, name, inverted viewed flag and creation time are passed to the player.
        SRVideoPlayer.play(media.getPath(), "", media.getName(), -1, true, false, !media.isViewed(), media.getCreateTime());
    }

    private void renameItem(MediaFileInfo media) {
        // The media is passed both as the file and as the tag, and the tag comes back in
        // onRenameSuccess as the object to update.
        renameHelper =
                new FileRenameHelper(media.getPath(), media,
                        new FileRenameHelper.OnRenameResultListener() {
                            @Override
                            public void onRenameStart() {
                                if (!isActivityAlive()) {
                                    return;
                                }
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).showLoading(R.string.h0);
                                }
                            }

                            @Override
                            public void onRenameSuccess(String originPath, String renamedPath,
                                                        Object tag) {
                                // Cleared before the liveness check, so a finished activity does
                                // not leave the helper referenced.
                                renameHelper = null;
                                if (!isActivityAlive()) {
                                    return;
                                }
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).hideLoading();
                                }

                                MediaFileInfo media = (MediaFileInfo) tag;
                                // A split video keeps its path and name in the model. Only other
                                // files take the renamed path and the file name derived from it.
                                if (media != null && !media.isSplitVideo()) {
                                    media.setPath(renamedPath);
                                    File parent = new File(renamedPath);
                                    media.setName(parent.getName());
                                }
                                if (media != null) {
                                    // The load manager is told about the rename with the
                                    // serialized metadata, whether or not the model was updated.
                                    VideoLoadManager.Companion.getInstance().onFileRenamed(
                                            originPath, renamedPath, MetadataInfo.serialize(media.getMetadata()));
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onRenameFailed() {
                                renameHelper = null;
                                if (!isActivityAlive()) {
                                    return;
                                }
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).hideLoading();
                                }

                                ToastUtils.showToast(R.string.i0);
                            }

                            @Override
                            public void requestPermission() {
                                if (!isActivityAlive()) {
                                    return;
                                }
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).hideLoading();
                                }

                                // The helper is called with -1 and 44981. 44981 is the same
                                // request code that handleResult later routes to renameHelper.
                                if (renameHelper != null) {
                                    renameHelper.onPermissionResult(activity, -1,
                                            44981);
                                }
                            }
                        });
        // Broken and split state must be set before showRenameDialog. The full item list is passed
        // so the helper can see the other rows of a split video.
        renameHelper.setRepairNeeded(media.isBroken());
        renameHelper.setSplitInfo(media.isSplitVideo(), getItems());
        renameHelper.showRenameDialog(activity);
    }

    /**
     * Only a broken file is repaired, into RepairUtil.getRepairPath of its path. The broken flag
     * is cleared before the repair starts and is set back if the repair fails, so the item can be
     * repaired again.
     */
    private void repairItem(@NonNull MediaFileInfo file) {
        if (!isActivityAlive()) {
            return;
        }
        if (file.isBroken()) {
            // The broken flag is cleared up front, so a rebind during the repair no longer shows
            // the item as broken.
            file.setBroken(false);
            ProgressDialog dialog = new ProgressDialog(activity);
            // The dialog cannot be cancelled, so the user waits until a success or failure
            // callback dismisses it.
            dialog.setTitle(activity.getString(R.string.l0) + "...");
            dialog.setMessage(null);
            dialog.setIndeterminate(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();

            // The output path is the same RepairUtil.getRepairPath location that deleteSelected
            // checks for when it deletes a broken item.
            RepairUtil.repair(file.getPath(), RepairUtil.getRepairPath(file.getPath()), true,
                    new RepairUtil.RepairListener() {

                        @Override
                        public void onRepairProgress(int progress) {
                            // Progress may be reported off the UI thread, so the setProgress
                            // update is posted and skipped once the dialog is gone.
                            if (activity.isFinishing()) {
                                return;
                            }
                            UIHandlerUtils.getInstance().runOnUiThread(() -> {
                                if (dialog.isShowing()) {
                                    dialog.setProgress(progress);
                                }
                            });
                        }

                        @Override
                        public void onRepairSuccess(String input, String output) {
                            AnalyticsUtils.logEvent("VideoBrokenRepair",
                                    "RepairSuccess");
                            if (activity.isFinishing()) {
                                return;
                            }
                            // The reload event is sent before the dialog is dismissed, and both
                            // are skipped if the activity is finishing. The success analytics
                            // event is logged in every case.
                            EventBus.getDefault().j(new ReloadVideoRecordList());
                            UIHandlerUtils.getInstance().runOnUiThread(() -> {
                                dialog.dismiss();
                            });
                        }

                        @Override
                        public void onRepairFailed(Exception e) {
                            // The flag is restored before the finishing check, so the model is
                            // marked broken again even when no UI is left to update.
                            file.setBroken(true);
                            if (activity.isFinishing()) {
                                return;
                            }
                            UIHandlerUtils.getInstance().runOnUiThread(() -> {
                                dialog.dismiss();
                                notifyDataSetChanged();
                                String message = e != null ? e.getMessage() : null;
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.showToast(message);
                                }

                            });
                        }
                    });

            // Logged right after repair is started, not after it completes. Non-broken files log
            // nothing and show no dialog.
            AnalyticsUtils.logEvent("VideoBrokenRepair", "Repair");
        }
    }

    private void showMoreMenu(View anchor, MediaFileInfo info) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        // The menu actions are told apart only by item id. Every branch consumes the click by
        // returning true.
        popupMenu.getMenuInflater().inflate(R.menu.a, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (!isActivityAlive()) {
                    return true;
                }
                int id = item.getItemId();
                if (id == R.id.O) {
                    AnalyticsUtils.logClickEvent("CollectionVideoPage", "More_Delete");
                    // The selection is replaced with this one path, so confirmDelete and
                    // deleteSelected act on exactly this item.
                    selectedPaths.clear();
                    selectedPaths.add(info.getPath());
                    confirmDelete();
                } else if (id == R.id.p2) {
                    AnalyticsUtils.logClickEvent("CollectionVideoPage", "More_Rename");
                    renameItem(info);
                } else if (id == R.id.X2) {
                    AnalyticsUtils.logClickEvent("CollectionVideoPage", "More_Select");
                    // The anchor's tag is the row's media only outside select mode, because
                    // select-mode binding clears the button tags.
                    if (anchor.getTag() instanceof MediaFileInfo) {
                        MediaFileInfo info = (MediaFileInfo) anchor.getTag();
                        enterSelectMode(info);
                    }
                } else if (id == R.id.Z2) {
                    AnalyticsUtils.logClickEvent("CollectionVideoPage", "More_Share");
                    ShareUtils.shareFile(activity, "video/*", info.getPath());
                }
                return true;
            }
        });
        popupMenu.show();
    }

    private void startHighlight(View view) {
        // fillAfter keeps the last frame of the animation after it ends, so the highlight stays
        // until stopHighlight clears it.
        if (highlightAnimation == null) {
            highlightAnimation = android.view.animation.AnimationUtils.loadAnimation(activity,
                    R.anim.e);
            highlightAnimation.setFillAfter(true);
        }
        // The animation is still loaded when the view is null. Only starting it is skipped.
        if (view == null) {
            return;
        }
        highlightView = view;
        // Clearing first lets a rebind restart the shared animation on this view instead of
        // leaving an earlier run in place.
        view.clearAnimation();
        view.startAnimation(highlightAnimation);
    }

    public void confirmDelete() {
        if (!isActivityAlive()) {
            return;
        }
        // An empty selection shows no dialog at all.
        if (!selectedPaths.isEmpty()) {
            DialogUtils.showTwoChoiceDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a which value of 1 from the two-choice dialog starts the delete. Any
                    // other value leaves the selection as it is.
                    if (which == 1) {
                        deleteSelected();
                    }
                }
            });
        }
    }

    public void enterSelectMode(MediaFileInfo info) {
        selectMode = true;
        // Any earlier selection is dropped, and the selection is seeded with the given item only.
        // A null item enters select mode with nothing selected.
        selectedPaths.clear();
        selectedSize = 0;
        if (info != null && selectedPaths.add(info.getPath())) {
            selectedSize += info.size;
        }
        // With no activity, the flags are already updated but no listener is told and no rebind
        // happens.
        if (activity == null) {
            return;
        }
        int size;
        // The total counts body rows plus header items, matching the set that selection can span.
        if (getHeadData() != null) {
            size = getItems().size() + ((HeadDataDecorate) getHeadData()).getMediaList().size();
        } else {
            size = getItems().size();
        }
        if (selectListener != null) {
            selectListener.onSelectionRangeChanged(2, selectedPaths.size());
            // Reports everything selected when the seeded item is the only one. Example: one row
            // and no header gives 1 == 1, so true.
            selectListener.onItemSelectionChanged(2, selectedPaths.size() == size);
        }
        notifyDataSetChanged();
    }

    public void exitSelectMode() {
        selectMode = false;
        selectedPaths.clear();
        selectedSize = 0;
        // The row count is rebuilt here to include header items, unlike replaceItems and
        // deleteSelected.
        if (getHeadData() != null) {
            itemCount = getItems().size() + ((HeadDataDecorate) getHeadData()).getMediaList().size();
        } else {
            itemCount = getItems().size();
        }
        // The selection state is reset before this check, so it is cleared even when no activity
        // is attached.
        if (activity == null) {
            return;
        }
        if (selectListener != null) {
            selectListener.onSelectionRangeChanged(2, -1);
        }
        notifyDataSetChanged();
    }

    public List<MediaFileInfo> getItems() {
        return getDataList();
    }

    public boolean handleResult(int requestCode, int resultCode) {
        // Returns true for both known request codes even when the matching helper is already null,
        // so the caller treats the result as handled.
        if (requestCode == 52132) {
            if (deleteHelper != null) {
                deleteHelper.onPermissionResult(resultCode);
            }
            return true;
        } else if (requestCode == 44981) {
            if (renameHelper != null) {
                renameHelper.onPermissionResult(activity, resultCode,
                        44981);
            }
            return true;
        }
        return false;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void clearSplitTip() {
        splitTipPosition = -1;
    }

    public void selectAll(boolean selected) {
        if (selected) {
            // The size is rebuilt from zero by summing every body row plus the first header item.
            // Paths already in the set are left in place.
            selectedSize = 0;
            if (hasData()) {
                for (MediaFileInfo mediaFileInfo : getDataList()) {
                    selectedPaths.add(mediaFileInfo.getPath());
                    selectedSize += mediaFileInfo.size;
                }
                final HeadDataDecorate data = getHeadData();
                if (data != null) {
                    List<MediaFileInfo> list = data.getMediaList();
                    if (!list.isEmpty()) {
                        // Only the first header item is added, even when the header holds several.
                        selectedPaths.add(list.get(0).getPath());
                        selectedSize += list.get(0).size;
                    }
                }
            }
        } else {
            selectedPaths.clear();
            selectedSize = 0;
        }
        // Only the selected count is reported here. onItemSelectionChanged is not called.
        if (selectListener != null) {
            selectListener.onSelectionRangeChanged(2, selectedPaths.size());
        }
        notifyDataSetChanged();
    }

    public void replaceItems(List<MediaFileInfo> list) {
        // itemCount is updated only for a non-null list, but setDataList gets the list even when
        // it is null.
        if (list != null) {
            itemCount = list.size();
        }
        setDataList(list);
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectChangeListener listener) {
        this.selectListener = listener;
    }

    public void shareSelected() {
        if (!isActivityAlive()) {
            return;
        }
        if (!selectedPaths.isEmpty()) {
            // One path goes through shareFile. Two or more pass the whole set to shareFiles.
            if (selectedPaths.size() == 1) {
                String path = selectedPaths.iterator().next();
                ShareUtils.shareFile(activity, "video/*", path);
            } else {
                ShareUtils.shareFiles(activity, "video/*", selectedPaths);
            }
        }
    }

    public void stopHighlight(View view) {
        // The view's animation is cleared, and the shared animation is cancelled and dropped, so
        // the next startHighlight loads a new one.
        if (view != null) {
            view.clearAnimation();
            highlightView = view;
        }
        if (highlightAnimation != null) {
            highlightAnimation.cancel();
        }
        highlightAnimation = null;
    }


    @Override
    public int getItemViewType(int position) {
        // Header and footer positions get -2 and -3. Every ordinary or non-split row gets -1.
        if (isHeaderPosition(position)) {
            return -2;
        }
        if (isFooterPosition(position)) {
            return -3;
        }
        MediaFileInfo info = getItem(position);
        int currentPart = info.getPartIndex();
        int totalParts = info.getPartCount();
        // Rows with one part or fewer, or with a part index below 1, count as plain rows even when
        // flagged as split.
        if (!info.isSplitVideo() || totalParts <= 1 || currentPart < 1) {
            return -1;
        }
        // Split video parts: 3 = first, 2 = last, 4 = middle
        if (currentPart == 1) {
            return 3;
        }
        // Example: a two-part video at positions 5 and 6 gives 3 for position 5 and 2 for position
        // 6. Position 6 becomes the tip position if none is set yet and the stored flag, which
        // defaults to true, is still set.
        if (currentPart == totalParts) {
            if (splitTipPosition == -1
                    && SPUtils.getDefaultBoolean("FirstShowSplitVideoTip", true)) {
                splitTipPosition = position;
            }
            return 2;
        }
        return 4;
    }


    @Override
    protected void onBindRecentViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HeadDataDecorate decorate = getHeadData();
        // With no header data there is nothing to bind, and the holder keeps the contents of its
        // previous use.
        if (decorate == null) {
            return;
        }
        MediaFileInfo media = decorate.getMediaList().get(i);
        RecentViewHolder holder = (RecentViewHolder) viewHolder;
        // Runs on every header bind, so the last-share icon and app name are read again from
        // PackageManager each time.
        loadShareTarget();

        Glide.with(activity)
                .load(media.getPath())
                .G()
                .u()
                .A(R.drawable.x)
                .into(holder.thumbnailView);
        MainToolsController.Companion.getInstance().setTextWithoutPrefix(holder.titleView,
                IOUtils.getFileNameWithoutExtension(media.getName()));
        holder.contentView.setTag(R.id.x3, i);

        holder.sizeView.setVisibility(View.VISIBLE);
        holder.sizeView.setText(BaseUtils.formatFileSize(media.size));
        // The orientation label depends on whether the width is smaller than the height. Without
        // known metadata, the view keeps its space but shows nothing.
        if (media.getMetadata() != null && media.getMetadata().getWidth() > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(media.getResolution() + " (" + (media.getMetadata().getWidth() < media.getMetadata().getHeight()
                    ? activity.getString(R.string.Z) :
                    activity.getString(R.string.J)) + ")");
        } else {
            holder.countView.setVisibility(View.INVISIBLE);
        }

        holder.dateView.setVisibility(View.VISIBLE);
        holder.dateView.setText(Utils.formatTime(media.getDuration()));
        // In select mode the buttons are hidden and their tags cleared, so a stray click on them
        // cannot act on a stale item.
        if (selectMode) {
            holder.moreButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.lastShareButton.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.brokenIndicator.setVisibility(View.GONE);
            holder.sizeView.setPaintFlags(holder.sizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

            holder.selectBox.setTag(media);
            // The listener is detached before setChecked, so restoring the box's state does not go
            // through onCheckedChanged and change the selection.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(selectedPaths.contains(media.getPath()));
            // With the box as the row's tag, a click on the row toggles the box through onClick
            // instead of playing the video.
            holder.contentView.setTag(holder.selectBox);
            holder.moreButton.setTag(null);
            holder.shareButton.setTag(null);
            holder.lastShareButton.setTag(null);
            holder.brokenIndicator.setTag(null);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.selectBox.setVisibility(View.GONE);

            // The last-share button is shown only when loadShareTarget resolved an icon.
            if (sharePackageIcon != null) {
                holder.lastShareButton.setVisibility(View.VISIBLE);
                holder.lastShareButton.setImageDrawable(sharePackageIcon);
            } else {
                holder.lastShareButton.setVisibility(View.GONE);
            }

            if (media.isBroken()) {
                holder.sizeView.setPaintFlags(
                        holder.sizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.brokenIndicator.setVisibility(View.VISIBLE);
                holder.countView.setVisibility(View.INVISIBLE);
            } else {
                if (TextUtils.isEmpty(media.getDescription()) || media.isDescriptionHidden()) {
                    holder.sizeView.setPaintFlags(
                            holder.sizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.sizeView.setPaintFlags(
                            holder.sizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.brokenIndicator.setVisibility(View.GONE);
            }

            // A viewed header item sends a HomeRecentMediaEvent on every bind of that row.
            if (media.isViewed()) {
                EventBus.getDefault().j(new HomeRecentMediaEvent(-1, "", -1, "", true));
            }
            holder.selectBox.setTag(null);
            holder.contentView.setTag(media);
            holder.moreButton.setTag(media);
            holder.shareButton.setTag(media);
            holder.lastShareButton.setTag(media);
            holder.brokenIndicator.setTag(media);
            holder.moreButton.setTag(R.id.x3, i);
        }
        // The listeners are attached again at the end of every bind, after the checked state has
        // been restored.
        holder.contentView.setOnLongClickListener(this);
        holder.contentView.setOnClickListener(this);
        holder.selectBox.setOnCheckedChangeListener(this);
        holder.shareButton.setOnClickListener(this);
        holder.lastShareButton.setOnClickListener(this);
        holder.brokenIndicator.setOnClickListener(this);
        holder.moreButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isActivityAlive()) {
            return;
        }
        // Only boxes tagged with a media item count. Boxes bound outside select mode have a null
        // tag and are ignored.
        if (buttonView.getTag() instanceof MediaFileInfo) {
            MediaFileInfo info = (MediaFileInfo) buttonView.getTag();
            String path = info.getPath();
            if (isChecked) {
                // The size changes only when the set actually changes, so repeated events for the
                // same state leave the total correct.
                if (selectedPaths.add(path)) {
                    selectedSize += info.size;
                }
            } else {
                if (selectedPaths.remove(path)) {
                    selectedSize -= info.size;
                }
            }
            int size;
            // Same total as enterSelectMode, body rows plus header items, so all-selected is
            // reported only when both are fully selected.
            if (getHeadData() != null) {
                size = getItems().size() + ((HeadDataDecorate) getHeadData()).getMediaList().size();
            } else {
                size = getItems().size();
            }
            if (selectListener != null) {
                selectListener.onSelectionRangeChanged(2, selectedPaths.size());
                selectListener.onItemSelectionChanged(2, selectedPaths.size() == size);
            }
            // The full rebind sets every box's listener to null before setChecked, so it does not
            // call back into this method.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (!isActivityAlive()) {
            return;
        }
        // Rows that carry a media tag are handled first, by view id. Rows in select mode carry a
        // CheckBox tag instead.
        if (v.getTag() instanceof MediaFileInfo) {
            MediaFileInfo info = (MediaFileInfo) v.getTag();
            if (v.getId() == R.id.o) {
                showMoreMenu(v, info);
            } else if (v.getId() == R.id.a3) {
                AnalyticsUtils.logClickEvent("CollectionVideoPage", "Share");
                ShareUtils.shareFile(activity, "video/*", info.getPath());
            } else if (v.getId() == R.id.I0) {
                AnalyticsUtils.logClickEvent("CollectionVideoPage", "RecentVideo_LastShare");
                if (!Utils.shareFileToPackage(shareAppName, sharePackage, activity, info.getPath(),
                        "video/mp4")) {
                    ToastUtils.showTextToast(activity.getString(R.string.b, shareAppName));
                }
            } else if (v.getId() == R.id.q2) {
                repairItem(info);
            } else if (v.getId() != R.id.C
                    && v.getId() != R.id.T) {
                if (info.isBroken()) {
                    // The dialog is created once. A dialog that is already showing keeps its
                    // current file, and show is still called.
                    if (repairDialog == null) {
                        repairDialog = new RepairGuideDialog(activity, info);
                    } else if (!repairDialog.isShowing()) {
                        repairDialog.setFileInfo(info);
                    }
                    repairDialog.show();
                } else {
                    playVideo(info);
                }
            }
        } else if (v.getTag() instanceof CheckBox) {
            // Toggling the box calls onCheckedChanged, which updates the selection and rebinds.
            CheckBox checkBox = (CheckBox) v.getTag();
            checkBox.setChecked(!checkBox.isChecked());
        } else if (v.getId() == R.id.J) {
            // The split tip view carries its arrow as its tag. Both are hidden, and clearing the
            // position keeps getItemViewType from showing the tip again until a new last part is
            // laid out.
            View arrowView = (View) v.getTag();
            stopHighlight(arrowView);
            v.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            clearSplitTip();
            new SplitVideoTipDialog(activity).show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!isActivityAlive()) {
            return false;
        }
        // Outside select mode a long press is always consumed, even when the tag is not a media
        // item. In select mode it returns false, so the press is not consumed.
        if (!selectMode) {
            if (v.getTag() instanceof MediaFileInfo) {
                MediaFileInfo info = (MediaFileInfo) v.getTag();
                enterSelectMode(info);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onBindFolderViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        MediaFileInfo item = getItem(position);
        Glide.with(activity)
                .load(item.getPath())
                .G()
                .u()
                .A(R.drawable.x)
                .into(folderViewHolder.thumbnailView);
        MainToolsController.Companion.getInstance().setTextWithoutPrefix(
                folderViewHolder.typeLabel,
                IOUtils.getFileNameWithoutExtension(item.getName()));
        folderViewHolder.contentView.setTag(R.id.x3, position);

        folderViewHolder.sizeView.setVisibility(View.VISIBLE);
        folderViewHolder.sizeView.setText(BaseUtils.formatFileSize(item.size));
        if (item.getMetadata() != null && item.getMetadata().getWidth() > 0) {
            folderViewHolder.countView.setVisibility(View.VISIBLE);
            folderViewHolder.countView.setText(item.getResolution() + " (" + (item.getMetadata().getWidth() < item.getMetadata().getHeight()
                    ? activity.getString(R.string.Z) :
                    activity.getString(R.string.J)) + ")");
        } else {
            folderViewHolder.countView.setVisibility(View.INVISIBLE);
        }

        folderViewHolder.dateView.setVisibility(View.VISIBLE);
        folderViewHolder.dateView.setText(Utils.formatTime(item.getDuration()));

        // The split tip views may be missing from the layout, so each use below checks for null.
        View foregroundView = folderViewHolder.splitTipView;

        // Show the split video tip on the position chosen in getItemViewType
        if (foregroundView != null && position == splitTipPosition) {
            folderViewHolder.splitTipView.setVisibility(View.VISIBLE);
            folderViewHolder.splitTipArrow.setVisibility(View.VISIBLE);
            folderViewHolder.splitTipView.setTag(folderViewHolder.splitTipArrow);
            startHighlight(folderViewHolder.splitTipArrow);
            folderViewHolder.splitTipView.setOnClickListener(this);
        } else if (foregroundView != null) {
            folderViewHolder.splitTipView.setVisibility(View.GONE);
            folderViewHolder.splitTipArrow.setVisibility(View.GONE);
        }
        // Once clearSplitTip has reset the position, any bind stops and drops the running
        // highlight.
        if (splitTipPosition == -1 && highlightAnimation != null
                && folderViewHolder.splitTipArrow != null) {
            stopHighlight(folderViewHolder.splitTipArrow);
        }

        // Select mode hides the unviewed marker (nameView) and the action views, and shows the
        // checkbox tied to this row's path.
        if (selectMode) {
            folderViewHolder.shareButton.setVisibility(View.GONE);
            folderViewHolder.moreButton.setVisibility(View.GONE);
            folderViewHolder.arrowIcon.setVisibility(View.GONE);
            folderViewHolder.selectBox.setVisibility(View.VISIBLE);
            folderViewHolder.brokenIndicator.setVisibility(View.GONE);
            folderViewHolder.nameView.setVisibility(View.GONE);
            folderViewHolder.sizeView.setPaintFlags(
                    folderViewHolder.sizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            folderViewHolder.expandArea.setVisibility(View.GONE);

            folderViewHolder.selectBox.setTag(item);
            // The listener is detached while the saved state is restored, so binding does not
            // change the selection.
            folderViewHolder.selectBox.setOnCheckedChangeListener(null);
            folderViewHolder.selectBox.setChecked(
                    selectedPaths.contains(item.getPath()));
            // The row's tag becomes the checkbox, so onClick toggles selection instead of opening
            // the file.
            folderViewHolder.contentView.setTag(folderViewHolder.selectBox);
            folderViewHolder.moreButton.setTag(null);
            folderViewHolder.shareButton.setTag(null);
            folderViewHolder.arrowIcon.setTag(null);
            folderViewHolder.brokenIndicator.setTag(null);
        } else {
            folderViewHolder.moreButton.setVisibility(View.VISIBLE);
            folderViewHolder.shareButton.setVisibility(View.VISIBLE);
            folderViewHolder.arrowIcon.setVisibility(View.GONE);
            folderViewHolder.selectBox.setVisibility(View.GONE);

            // Broken rows use brokenColor for the title and size. The other branch restores the
            // normal colours, because a recycled holder may still show broken colours.
            if (item.isBroken()) {
                folderViewHolder.sizeView.setPaintFlags(
                        folderViewHolder.sizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                folderViewHolder.expandArea.setVisibility(View.GONE);
                folderViewHolder.brokenIndicator.setVisibility(View.VISIBLE);
                folderViewHolder.countView.setVisibility(View.INVISIBLE);
                folderViewHolder.sizeView.setTextColor(brokenColor);
                folderViewHolder.typeLabel.setTextColor(brokenColor);
            } else {
                if (TextUtils.isEmpty(item.getDescription()) || item.isDescriptionHidden()) {
                    folderViewHolder.sizeView.setPaintFlags(
                            folderViewHolder.sizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    folderViewHolder.expandArea.setVisibility(View.GONE);
                } else {
                    folderViewHolder.sizeView.setPaintFlags(
                            folderViewHolder.sizeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    folderViewHolder.subtitleView.setText(item.getDescription());
                    folderViewHolder.expandArea.setVisibility(View.GONE);
                }
                folderViewHolder.brokenIndicator.setVisibility(View.GONE);
                folderViewHolder.typeLabel.setTextColor(titleColor);
                folderViewHolder.sizeView.setTextColor(subtitleColor);
            }
            // nameView is visible only for files that have not been viewed yet.
            folderViewHolder.nameView.setVisibility(
                    item.isViewed() ? View.GONE : View.VISIBLE);
            folderViewHolder.selectBox.setTag(null);
            folderViewHolder.contentView.setTag(item);
            folderViewHolder.moreButton.setTag(item);
            folderViewHolder.shareButton.setTag(item);
            folderViewHolder.arrowIcon.setTag(item);
            folderViewHolder.brokenIndicator.setTag(item);
            folderViewHolder.expandArea.setTag(item);
            folderViewHolder.expandArea.setTag(R.id.x3, position);
            folderViewHolder.moreButton.setTag(R.id.x3, position);
        }
        // The more button's listener is set in onCreateFolderViewHolder, not here, and its tag
        // still tells onClick which item it belongs to.
        folderViewHolder.contentView.setOnLongClickListener(this);
        folderViewHolder.contentView.setOnClickListener(this);
        folderViewHolder.selectBox.setOnCheckedChangeListener(this);
        folderViewHolder.shareButton.setOnClickListener(this);
        folderViewHolder.brokenIndicator.setOnClickListener(this);
        folderViewHolder.expandArea.setOnClickListener(this);
    }

    // Partial updates with payloads do not rebind anything
    @Override
    protected void onBindFolderPayloads(RecyclerView.ViewHolder holder, int position,
                                        List<Object> payloads) {
        // With no payloads, the call goes to the superclass, which handles the full bind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindFolderPayloads(holder, position, payloads);
        } else {
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            MediaFileInfo video = getItem(position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRecentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.N, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFolderViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.P;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent,
                false);
        RecyclerView.ViewHolder viewHolder = new FolderViewHolder(view);
        ((FolderViewHolder) viewHolder).moreButton.setOnClickListener(this);
        return viewHolder;
    }

    private class RecentViewHolder extends RecyclerView.ViewHolder {
        final View contentView;
        final AppCompatImageView thumbnailView;
        final View moreButton;
        final AppCompatTextView titleView;
        final AppCompatTextView dateView;
        final AppCompatTextView sizeView;
        final AppCompatTextView countView;
        final View brokenIndicator;
        final AppCompatImageView shareButton;
        final AppCompatImageView lastShareButton;
        final CheckBox selectBox;

        /**
         * The ids for content, more, share, broken, checkbox, count and date match
         * FolderViewHolder, so onClick dispatches both layouts the same way.
         */
        public RecentViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.T0);
            thumbnailView = itemView.findViewById(R.id.p0);
            moreButton = itemView.findViewById(R.id.o);
            titleView = itemView.findViewById(R.id.C1);
            dateView = itemView.findViewById(R.id.S);
            sizeView = itemView.findViewById(R.id.f3);
            countView = itemView.findViewById(R.id.r2);
            brokenIndicator = itemView.findViewById(R.id.q2);
            shareButton = itemView.findViewById(R.id.a3);
            lastShareButton = itemView.findViewById(R.id.I0);
            selectBox = itemView.findViewById(R.id.u);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, not anything taken from the file, so ids stay the same
        // only while rows keep their positions.
        return position;
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnailView;
        final ImageView shareButton;
        final ImageView arrowIcon;
        final TextView nameView;
        final TextView typeLabel;
        final TextView sizeView;
        final View expandArea;
        final TextView subtitleView;
        final TextView countView;
        final TextView dateView;
        final CheckBox selectBox;
        final View moreButton;
        final View contentView;
        final View brokenIndicator;
        final View splitTipView;
        final View splitTipArrow;

        /**
         * splitTipView and splitTipArrow are looked up like the others. Binding checks them for
         * null before using them.
         */
        FolderViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.p0);
            shareButton = itemView.findViewById(R.id.a3);
            arrowIcon = itemView.findViewById(R.id.T);
            nameView = itemView.findViewById(R.id.D1);
            typeLabel = itemView.findViewById(R.id.B1);
            sizeView = itemView.findViewById(R.id.e3);
            expandArea = itemView.findViewById(R.id.C);
            subtitleView = itemView.findViewById(R.id.D);
            countView = itemView.findViewById(R.id.r2);
            dateView = itemView.findViewById(R.id.S);
            selectBox = itemView.findViewById(R.id.u);
            moreButton = itemView.findViewById(R.id.o);
            contentView = itemView.findViewById(R.id.T0);
            brokenIndicator = itemView.findViewById(R.id.q2);
            splitTipView = itemView.findViewById(R.id.J);
            splitTipArrow = itemView.findViewById(R.id.g3);
        }
    }
}

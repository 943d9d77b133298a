/*
 * Binds a list of recorded media files to a RecyclerView: header rows come from the header data's
 * file list and grid rows from the item list. It also handles per-row actions: play, share, share
 * to the recently used app, rename, repair and delete. A selection mode, entered by long press or
 * the menu, tracks chosen files by path in selectedPaths with a running size total, and both row
 * binders read that set to restore checkbox state. Delete and rename go through helper objects
 * kept in fields, so permission results passed to handleActivityResult can be routed back to them
 * by request code; the host must forward its activity results there. Selection counts are reported
 * to a VideoListListener.
 */
package unnamed;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import com.torsavia.aorecorder.common.beans.MediaFileInfo;
import com.torsavia.aorecorder.common.beans.MetadataInfo;
import com.torsavia.aorecorder.common.events.HomeRecentMediaEvent;
import com.torsavia.aorecorder.common.player.SRVideoPlayer;
import com.torsavia.aorecorder.common.utils.FileDeleteHelper;
import com.torsavia.aorecorder.common.utils.IOUtils;
import com.torsavia.aorecorder.common.utils.PermissionUtils;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.Utils;
import com.torsavia.aorecorder.common.utils.handler.UIHandlerUtils;
import com.torsavia.aorecorder.common.utils.nio.BackgroundExecutor;
import com.torsavia.aorecorder.common.utils.share.ShareUtils;
import com.torsavia.aorecorder.common.utils.share.UserRecentShare;
import com.torsavia.aorecorder.home.evaluation.EvaluationHelper;
import com.torsavia.aorecorder.home.modify.FileRenameHelper;
import com.torsavia.aorecorder.recorder.repair.RepairUtil;
import com.torsavia.aorecorder.home.MainActivity;
import com.torsavia.aorecorder.home.MainToolsController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter itself is the click, checked-change and long-click listener for every button,
 * checkbox and container it binds, and each handler dispatches on the view's id and tag.
 */
public class MediaFileAdapter extends
        RecyclerAdapter<RecyclerView.ViewHolder, MediaListData, MediaFileInfo, Void> implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * When true, both binders show checkboxes and hide the row action buttons; only
     * enterSelectionMode and exitSelectionMode change it.
     */
    private boolean selectionMode;
    /**
     * Selected files keyed by path; a path is held once, so adding it again leaves both the set
     * and selectedSize unchanged.
     */
    private Set<String> selectedPaths = new HashSet<>();
    /**
     * Sum of the size fields of selected files; it changes only when an add or remove actually
     * changes selectedPaths, and it is reset to 0 whenever the set is cleared.
     */
    private long selectedSize;
    private FragmentActivity activity;
    private boolean compact;
    private byte sortMode;
    /**
     * Read once in the constructor; the grid binder sets them back on non-broken rows because
     * holders are recycled.
     */
    private final int titleColor, subtitleColor;
    private final int brokenColor;
    private MainActivity mainActivity;
    /**
     * Header files plus items, set by setData and recomputed by exitSelectionMode.
     */
    private int totalCount;
    /**
     * Filled by loadAppInfo; while it is null the header's last-share button stays hidden.
     */
    private Drawable appIcon;
    /**
     * Created on the first tap on a broken file and reused for later ones.
     */
    private MediaInfoDialog mediaInfoDialog;
    /**
     * Package and display name of the recent share target, used by the last-share button and its
     * failure toast.
     */
    private String appPackage, appName;
    private VideoListListener videoListListener;
    /**
     * -1 means no position recorded; getItemViewType stores the first final split part it meets,
     * and resetSplitTip clears it.
     */
    private int firstSplitTipPosition = -1;

    /**
     * The context must be a MainActivity, because it is cast for the progress-dialog calls. Stable
     * ids pair with getItemId, which returns the position itself.
     */
    public MediaFileAdapter(FragmentActivity context, boolean compact, byte sortMode) {
        ARouter.getInstance().inject(this);
        this.activity = context;
        this.mainActivity = (MainActivity) activity;
        this.compact = compact;
        this.sortMode = sortMode;
        setHasStableIds(true);
        titleColor = activity.getResources().getColor(ColorIds.textPrimary);
        subtitleColor = activity.getResources().getColor(ColorIds.textSecondary);
        brokenColor = activity.getResources().getColor(ColorIds.textError);
    }

    /**
     * Builds the per-row overflow menu anchored on the more button; the anchor's tag holds the
     * row's info set by the binder.
     */
    private void showItemMenu(final View anchor, final MediaFileInfo info) {
        PopupMenu popupMenu = new PopupMenu(anchor.getContext(), anchor);
        popupMenu.getMenuInflater().inflate(MenuRes.videoItemMore, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu taps can arrive after the screen began finishing; returning true still
                // consumes the click.
                if(!isActivityAlive()) return true;
                int id = item.getItemId();
                if(id == ResourceIds.menuDelete) {
                    Analytics.logEvent("CollectionVideoPage", "More_Delete");
                    // Delete works on selectedPaths, so the set is replaced by this one path
                    // before confirmDelete and any earlier selection is dropped.
                    selectedPaths.clear();
                    selectedPaths.add(info.getPath());
                    confirmDelete();
                } else if(id == ResourceIds.menuRename) {
                    Analytics.logEvent("CollectionVideoPage", "More_Rename");
                    showRenameDialog(info);
                } else if(id == ResourceIds.menuSelect) {
                    Analytics.logEvent("CollectionVideoPage", "More_Select");

                    // When the anchor's tag is not a MediaFileInfo, selection mode is not entered.
                    if(anchor.getTag() instanceof MediaFileInfo) {
                        MediaFileInfo mediaFileInfo = (MediaFileInfo) anchor.getTag();
                        enterSelectionMode(mediaFileInfo);
                    }
                } else if(id == ResourceIds.menuShare) {
                    Analytics.logEvent("CollectionVideoPage", "More_Share");

                    ShareUtils.shareFile(activity, "video/*", info.getPath());
                } else if (id == ResourceIds.menuAudio) {
                    // The file is opened only when audio media permission is held; otherwise this
                    // tap only asks for the permission.
                    playOrRequestPermission(info);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Below Android 13 (TIRAMISU) no check is made and true is returned; from 13 on,
     * READ_MEDIA_AUDIO must be granted.
     */
    private boolean hasMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionUtils.hasPermission(activity, Manifest.permission.READ_MEDIA_AUDIO);
        }
        return true;
    }

    /**
     * Maps files to paths in list order and returns null for a null or empty list. It runs on the
     * background executor inside the delete flow.
     */
    private List<String> collectPaths(List<MediaFileInfo> list) {
        if(list == null || list.isEmpty()) return null;
        List<String> files = new ArrayList<>();
        boolean check = true;
        // The clock is read once, so every file is measured against the same instant. Example: a
        // file modified 1000 ms before time passes the test whenever EVALUATE_WINDOW_MS is at
        // least 1000.
        long time = System.currentTimeMillis();
        for(MediaFileInfo info : list) {
            files.add(info.getPath());
            // only the first recent file is reported
            if (check && time - info.getLastModified() <= EvaluationHelper.EVALUATE_WINDOW_MS) {
                EvaluationHelper.getInstance().onVideoDeleted(info.getLastModified(), info.isPlayed());
                check = false;
            }
        }
        return files;
    }

    /**
     * Deletes the selected files. Selected rows are gathered from getItems in list order, then the
     * first header file if its path is selected. Header files after the first are never gathered.
     * Deletion runs on the background executor through a FileDeleteHelper kept in
     * permissionHelper.
     */
    private void compressSelected() {
        if(!isActivityAlive()) return;

        // Without header data an empty list is used, so the header check below needs no null test.
        List<MediaFileInfo> menuAdapterDatas;
        if(getHeaderData() != null) {
            menuAdapterDatas = getHeaderData().getFiles();
        } else {
            menuAdapterDatas = new ArrayList<>();
        }

        List<MediaFileInfo> files = getItems();
        // Returns without deleting when there are no items, even if a header file is selected.
        if(files == null) return;

        final List<MediaFileInfo> selectedFiles = new ArrayList<>();
        for(MediaFileInfo file : files) {
            if(selectedPaths.contains(file.getPath())) {
                selectedFiles.add(file);
            }
        }

        // Only the first header file is checked, the same single header file that selectAll adds.
        if(!menuAdapterDatas.isEmpty() && selectedPaths.contains(menuAdapterDatas.get(0).getPath())) {
            selectedFiles.add(menuAdapterDatas.get(0));
        }

        // Posted to the UI handler after a successful delete: it dismisses progress, leaves
        // selection mode, posts refresh events, may show the evaluation prompt, then shows a
        // toast.
        final Runnable finishTask = new Runnable() {
            @Override
            public void run() {
                if(!isActivityAlive()) return;
                mainActivity.dismissProgressDialog();
                exitSelectionMode();
                EventBus.getDefault().post(new HomeRecentMediaEvent(-1, "", -1L, "", true));
                EventBus.getDefault().post(new CollectionReadyEvent());
                EvaluationHelper.getInstance().showIfNeeded(activity);
                ToastUtils.showToast(StringRes.deleteSuccess);
            }
        };

        // Path collection and the evaluation check in collectPaths also run on this background
        // thread, not the main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> files = collectPaths(selectedFiles);
                // The helper is stored in the field before deleteAsync, so a permission result
                // arriving under request code 52132 in handleActivityResult can be passed back to
                // it.
                permissionHelper = new FileDeleteHelper(files, new FileDeleteHelper.OnDeleteResultListener() {
                    @Override
                    public void requestPermission() {
                        // Progress is dismissed before the system permission prompt is requested;
                        // the outcome returns through handleActivityResult.
                        if (!isActivityAlive()) return;
                        mainActivity.dismissProgressDialog();

                        if (permissionHelper != null) {
                            permissionHelper.requestDeletePermission(activity, 52132);
                        }

                    }
                    @Override
                    public void onDeleteSuccess() {
                        // The field is cleared on success and on failure, so a later activity
                        // result with the same code finds no helper and is ignored.
                        permissionHelper = null;
                        UIHandlerUtils.getInstance().post(finishTask);
                    }

                    @Override
                    public void onDeleteFailed() {
                        permissionHelper = null;
                        if(!isActivityAlive()) return;
                        mainActivity.dismissProgressDialog();
                        exitSelectionMode();
                        ToastUtils.showToast(StringRes.deleteFailed);
                    }
                });
                permissionHelper.deleteAsync(true);
            }
        });
    }

    /**
     * With permission, the path is opened through GuideManager. Below Android 13
     * hasMediaPermission always returns true, so the else branch runs only on 13 and later.
     */
    private void playOrRequestPermission(MediaFileInfo info) {
        if (hasMediaPermission()) {
            GuideManager.getInstance().open(activity, info.getPath(), false);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When the system says a rationale should be shown, the permission is requested
            // directly with request code 106; otherwise the app's own permission dialog is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_AUDIO)) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 106);
            } else {
                PermissionUtils.showPermissionDialog(activity, null, true, 4, null);
            }
        }
    }

    /**
     * Reads a per-source flag stored under source + "HaveClickCompress", with false as the
     * fallback; a null result maps to false, so unboxing cannot throw.
     */
    public static boolean hasClickedCompress(String source) {
        Boolean bool = RecorderPrefsKt.getBoolean(source + "HaveClickCompress", false);
        if (bool == null) {
            return false;
        }
        return bool.booleanValue();
    }

    /**
     * Refreshes the recent share target on every header bind. With a non-empty package, the icon
     * and label come from PackageManager, and the label replaces the stored name. Any lookup
     * exception, such as a package no longer installed, is swallowed.
     */
    private void loadAppInfo() {
        appPackage = UserRecentShare.getInstance().getRecentKey();
        appName = UserRecentShare.getInstance().getRecentApp();
        if(!TextUtils.isEmpty(appPackage)) {
            try {
                PackageManager pm = activity.getApplicationContext().getPackageManager();
                appIcon = pm.getApplicationIcon(appPackage);

                ApplicationInfo applicationInfo = pm.getApplicationInfo(appPackage, PackageManager.GET_META_DATA);

                if(applicationInfo != null) {
                    appName = pm.getApplicationLabel(applicationInfo).toString();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Guard for the callbacks and handlers below, which may run after the activity has started
     * finishing or when no activity is set.
     */
    private boolean isActivityAlive() {
        return activity != null && !activity.isFinishing();
    }

    /**
     * Opens the fullscreen player with the file's path, name and last-modified time; the played
     * state is passed negated.
     */
    private void openPlayer(MediaFileInfo info) {
        if(!isActivityAlive()) return;
        SRVideoPlayer.openFullscreen(info.getPath(), "", info.getName(), -1, true, false, !info.isPlayed(), info.getLastModified(), null);
    }

    /**
     * Kept while a rename is pending so that a result under request code 44981 reaches it; set to
     * null on success or failure.
     */
    private FileRenameHelper renameHelper;

    private void showRenameDialog(MediaFileInfo info) {
        // The info is passed to the helper and comes back as the object argument of
        // onRenameSuccess.
        renameHelper = new FileRenameHelper(info.getPath(), info, new FileRenameHelper.OnRenameResultListener() {
            @Override
            public void requestPermission() {
                // Calls straight back into the helper with result -1, the value of
                // Activity.RESULT_OK, and the same request code that handleActivityResult matches.
                if(!isActivityAlive()) return;
                if(activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgressDialog();
                }
                if (renameHelper != null) {
                    renameHelper.onPermissionResult(activity, -1,
                            44981);
                }
            }

            @Override
            public void onRenameFailed() {
                renameHelper = null;
                if(!isActivityAlive()) return;
                if(activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgressDialog();
                }
                ToastUtils.showToast(StringRes.renameFailed);
            }

            @Override
            public void onRenameStart() {
                if(!isActivityAlive()) return;
                if(activity instanceof MainActivity) {
                    ((MainActivity) activity).showProgressDialog(StringRes.renaming);
                }
            }

            @Override
            public void onRenameSuccess(String oldPath, String newPath, Object o) {
                renameHelper = null;
                if(!isActivityAlive()) return;
                if(activity instanceof MainActivity) {
                    ((MainActivity) activity).dismissProgressDialog();
                }
                // Split files keep their path and name here; only a single file takes the new path
                // and its file name.
                MediaFileInfo info = (MediaFileInfo) o;
                if(info != null && !info.isSplit()) {
                    info.setPath(newPath);
                    info.setName(new File(newPath).getName());
                }
                if (info != null) {
                    // Cached metadata is moved from the old path to the new one for split and
                    // single files alike, serialized from the info's metadata.
                    HomepageCache.Companion.getInstance().moveMetadata(oldPath, newPath, MetadataInfo.serialize(info.getMetadata()));
                }
                notifyDataSetChanged();
            }
        });
        renameHelper.setRepairNeeded(info.isBroken());
        List<MediaFileInfo> menuAdapterDatas = null;
        if (getHeaderData() != null) {
            menuAdapterDatas = getHeaderData().getFiles();
        }
        // The helper gets every item, with the first header file inserted at index 0. Example:
        // header files [h1, h2] and items [a, b] give [h1, a, b].
        List<MediaFileInfo> all = new ArrayList<MediaFileInfo>(getData());

        if (menuAdapterDatas != null && !menuAdapterDatas.isEmpty()) {
            all.add(0, menuAdapterDatas.get(0));
        }
        renameHelper.setSplitInfo(info.isSplit(), all);
        renameHelper.showRenameDialog(activity);
    }

    /**
     * Only a file flagged broken is repaired, and only while the activity is alive.
     */
    private void repairVideo(MediaFileInfo info) {
        if(!isActivityAlive()) return;
        if(!info.isBroken()) return;
        // The broken flag is cleared before the repair starts. Because of the check above, a
        // second tap cannot start another repair. A failed repair sets the flag back.
        info.setBroken(false);
        // The dialog cannot be cancelled by back or outside taps, so it stays until a repair
        // callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(StringRes.repairing) + "...");
        progressDialog.setMessage(null);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // The repaired output path is derived from the input path by RepairUtil.buildOutputPath.
        RepairUtil.repairAsync(info.getPath(), RepairUtil.buildOutputPath(info.getPath()), true, new RepairUtil.RepairListener() {
            @Override
            public void onSuccess(String videoPath, String repairedPath) {
                // The dismiss is posted to the UI handler, so the dialog is touched on the main
                // thread whichever thread reports the result; CollectionReadyEvent is posted
                // first.
                Analytics.logEventNow("VideoBrokenRepair", "RepairSuccess");
                if (activity.isFinishing()) return;
                EventBus.getDefault().post(new CollectionReadyEvent());
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // The flag is restored before the finishing check, so the file can be repaired
                // again later; the refresh shows the repair button again.
                info.setBroken(true);
                if (activity.isFinishing()) return;
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(final int percent) {
                if (activity.isFinishing()) return;
                UIHandlerUtils.getInstance().post(() -> updateProgress(progressDialog, percent));
            }

            // Skips a dialog that is no longer showing, so late progress posts have no effect.
            private static void updateProgress(ProgressDialog progressDialog, int percent) {
                if (progressDialog.isShowing()) {
                    progressDialog.setProgress(percent);
                }
            }
        });
        Analytics.logEventNow("VideoBrokenRepair", "Repair");
    }

    /**
     * Pending delete helper; set in compressSelected and cleared by its success and failure
     * callbacks.
     */
    private FileDeleteHelper permissionHelper;

    /**
     * Does nothing for an empty selection. One path goes to shareFile, more paths go to shareFiles
     * as the whole set, in HashSet iteration order rather than list order.
     */
    public void shareSelected() {
        if(!isActivityAlive()) return;
        if(!selectedPaths.isEmpty()) {
            if(selectedPaths.size() == 1) {
                ShareUtils.shareFile(activity, "video/*", selectedPaths.iterator().next());
            } else {
                ShareUtils.shareFiles(activity, "video/*", selectedPaths);
            }
        }
    }


    /**
     * Header rows use the list layout and ListItemHolder; body rows use the grid layout and
     * GridItemHolder.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeader(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(RecorderLayouts.itemVideoHeader, parent, false);
        return new ListItemHolder(view);
    }

    /**
     * Only the more button gets its listener here; the other listeners are attached on every bind.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        final int layoutRes = RecorderLayouts.itemVideoGrid;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        GridItemHolder viewHolder = new GridItemHolder(view);
        viewHolder.menuButton.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    protected void onBindHeader(final RecyclerView.ViewHolder viewHolder, int position) {
        MediaListData menuAdapterData = getHeaderData();
        if (menuAdapterData == null) return;
        MediaFileInfo info = menuAdapterData.getFiles().get(position);
        ListItemHolder holder = (ListItemHolder) viewHolder;
        // App info is reloaded on every header bind, so the last-share icon follows the most
        // recent share target.
        loadAppInfo();
        Glide.with(activity)
                .load(info.getPath())
                .centerCrop()
                .dontAnimate()
                .placeholder(DrawableRes.thumbPlaceholder)
                .into(holder.thumbnail);

        MainToolsController.Companion.getInstance().setTextWithOutPrefix(holder.fileName, IOUtils.getFileNameWithoutExtension(info.getName()));

        // The position goes under a keyed tag, which is separate from the plain tag that later
        // holds the info or the checkbox.
        holder.container.setTag(ResourceIds.tagPosition, position);
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.sizeText.setText(ViewUtils2.formatSize(info.size));
        // Shown only when at least one part is done. Example: done 2 of total 3 shows the
        // incomplete text, 3 of 3 the complete text; done 0 hides it with INVISIBLE, keeping its
        // space.
        if(info.getMetadata() != null && info.getMetadata().getDoneCount() > 0) {
            holder.partLabel.setVisibility(View.VISIBLE);
            holder.partLabel.setText(info.getMetadataLabel() + " (" + (info.getMetadata().getDoneCount() < info.getMetadata().getTotalCount() ? activity.getString(StringRes.statusIncomplete) : activity.getString(StringRes.statusComplete)) + ")");
        } else {
            holder.partLabel.setVisibility(View.INVISIBLE);
        }
        holder.dateText.setVisibility(View.VISIBLE);

        holder.dateText.setText(Utils.formatDate(info.getLastModified()));
        if(selectionMode) {
            holder.menuButton.setVisibility(View.GONE);
            holder.shareButton.setVisibility(View.GONE);
            holder.lastShareButton.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.repairButton.setVisibility(View.GONE);
            // clear strike-through
            holder.sizeText.setPaintFlags(holder.sizeText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            holder.selectBox.setTag(info);
            // The listener is detached before setChecked, so restoring a recycled box does not run
            // onCheckedChanged; all listeners are reattached at the end of the method.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(selectedPaths.contains(info.getPath()));
            // In selection mode the container carries the checkbox, so onClick toggles it; the
            // action buttons get null tags, so onClick ignores them.
            holder.container.setTag(holder.selectBox);
            holder.menuButton.setTag(null);
            holder.shareButton.setTag(null);
            holder.lastShareButton.setTag(null);
            holder.repairButton.setTag(null);
        } else {
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.selectBox.setVisibility(View.GONE);
            // The last-share button appears only when loadAppInfo found an icon for the recent
            // package.
            if(appIcon != null) {
                holder.lastShareButton.setVisibility(View.VISIBLE);
                holder.lastShareButton.setImageDrawable(appIcon);
            } else {
                holder.lastShareButton.setVisibility(View.GONE);
            }

            if(info.isBroken()) {
                holder.sizeText.setPaintFlags(holder.sizeText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                holder.repairButton.setVisibility(View.VISIBLE);
                holder.partLabel.setVisibility(View.INVISIBLE);
            } else {
                if (!TextUtils.isEmpty(info.getNote())) {
                    info.isNoteHidden();
                }
                holder.sizeText.setPaintFlags(holder.sizeText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                holder.repairButton.setVisibility(View.GONE);
            }
            // A played file posts a HomeRecentMediaEvent every time this row is bound.
            if(info.isPlayed()) {
                EventBus.getDefault().post(new HomeRecentMediaEvent(-1, "", -1L, "", true));
            }
            holder.selectBox.setTag(null);
            holder.container.setTag(info);
            holder.menuButton.setTag(info);
            holder.shareButton.setTag(info);
            holder.lastShareButton.setTag(info);
            holder.repairButton.setTag(info);
            // Copies the position from the container's keyed tag to the more button's keyed tag.
            final int position1 = (int) holder.container.getTag(ResourceIds.tagPosition);
            holder.menuButton.setTag(ResourceIds.tagPosition, position1);
        }
        holder.container.setOnLongClickListener(this);
        holder.container.setOnClickListener(this);
        holder.selectBox.setOnCheckedChangeListener(this);
        holder.shareButton.setOnClickListener(this);
        holder.lastShareButton.setOnClickListener(this);
        holder.repairButton.setOnClickListener(this);
        holder.menuButton.setOnClickListener(this);
    }

    /**
     * Same list as getItems; the selection counts and the rename list read it.
     */
    public List<MediaFileInfo> getData() {
        return getItems();
    }

    /**
     * Ids equal adapter positions, matching the stable-ids setting made in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header -2, footer -3, plain rows -1. For a split file in a group larger than one with a
     * 1-based index: first part 3, last part 2, other parts 4. Example: group size 3 gives 3, 4, 2
     * for indexes 1, 2, 3.
     */
    @Override
    public int getItemViewType(int position) {
        if(isHeader(position)) {
            return -2;
        }

        if(isFooter(position)) {
            return -3;
        }

        MediaFileInfo info = getItem(position);

        int index = info.getGroupIndex();

        int count = info.getGroupSize();

        if(!info.isSplit() || count <= 1 || index < 1) return -1;

        if(index == 1) return 3;

        if(index == count) {
            // The first final part met while LanguageUtils.getBoolean returns true for
            // "FirstShowSplitVideoTip" is remembered; later ones leave it until resetSplitTip.
            if(firstSplitTipPosition == -1 && LanguageUtils.getBoolean("FirstShowSplitVideoTip", true)) {
                firstSplitTipPosition = position;
            }
            return 2;
        }

        return 4;
    }

    /**
     * The confirmation is shown only when something is selected, and compressSelected runs only
     * when the dialog callback passes which == 1.
     */
    public void confirmDelete() {
        if(!isActivityAlive()) return;

        if(!selectedPaths.isEmpty()) {
            DialogHelper.showDeleteConfirm(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 1) {
                        compressSelected();
                    }
                }
            });
        }

    }

    /**
     * Starts a fresh selection: earlier paths and size are dropped, then the given file, which may
     * be null, is added. Example: three items, no header, one file given reports count 1 and
     * all-selected false.
     */
    public void enterSelectionMode(MediaFileInfo mediaFileInfo) {
        selectionMode = true;
        selectedPaths.clear();
        selectedSize = 0;
        if(mediaFileInfo != null) {
            boolean result = selectedPaths.add(mediaFileInfo.getPath());
            if (result) {
                selectedSize += mediaFileInfo.size;
            }
        }

        // With no activity the state is reset, but neither the listener nor the list is refreshed.
        if(activity == null) return;

        int count = 0;
        if(getHeaderData() != null) {
            count = getHeaderData().getFiles().size() + getData().size();
        } else {
            count = getData().size();
        }

        if(videoListListener != null) {
            videoListListener.onSelectModeChanged(2, selectedPaths.size());
            videoListListener.onSelectionChanged(2, selectedPaths.size() == count);
        }
        notifyDataSetChanged();
    }

    /**
     * totalCount is recomputed before the activity check, so it is updated even when no activity
     * is set.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        selectedPaths.clear();
        selectedSize = 0;

        if(getHeaderData() != null) {
            totalCount = getHeaderData().getFiles().size() + getData().size();
        } else {
            totalCount = getData().size();
        }
        if(activity == null) return;
        if(videoListListener != null) {
            videoListListener.onSelectModeChanged(2, -1);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true for the delete (52132) and rename (44981) request codes even when no helper is
     * pending, so the host treats them as handled; any other code returns false.
     */
    public boolean handleActivityResult(int requestCode, int resultCode) {
        if(requestCode == 52132) {
            if (permissionHelper != null) {
                permissionHelper.onPermissionResult(resultCode);
            }
            return true;
        } else if(requestCode == 44981) {
            if (renameHelper != null) {
                renameHelper.onPermissionResult(activity, resultCode,
                        44981);
            }
            return true;
        }

        return false;
    }

    /**
     * Only boxes tagged with a MediaFileInfo count; in normal mode the binders set that tag to
     * null, so such changes are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(!isActivityAlive()) return;

        if(buttonView.getTag() instanceof MediaFileInfo) {
            MediaFileInfo info = (MediaFileInfo) buttonView.getTag();
            final String path = info.getPath();
            // Size moves only when the set changes. Example: sizes 100 and 50 selected give 150;
            // unchecking the 50 gives 100; checking the 100 again adds nothing.
            if(isChecked) {
                boolean result = selectedPaths.add(path);
                if(result) {
                    selectedSize += info.size;
                }

            } else {
                boolean result = selectedPaths.remove(path);
                if(result) {
                    selectedSize -= info.size;
                }
            }
            // All-selected compares the selection against header files plus items, the same count
            // enterSelectionMode uses.
            int count = 0;
            if(getHeaderData() != null) {
                count = getHeaderData().getFiles().size() + getData().size();
            } else {
                count = getData().size();
            }

            if(videoListListener != null) {
                videoListListener.onSelectModeChanged(2, selectedPaths.size());
                videoListListener.onSelectionChanged(2, selectedPaths.size() == count);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Tagged views are action buttons or a normal-mode container, dispatched by view id; in
     * selection mode the container's tag is a checkbox instead.
     */
    @Override
    public void onClick(View v) {
        if(!isActivityAlive()) return;
        if(v.getTag() instanceof MediaFileInfo) {
            final MediaFileInfo mediaFileInfo = (MediaFileInfo) v.getTag();
            if(v.getId() == ResourceIds.btnMore) {
                showItemMenu(v, mediaFileInfo);
            } else if(v.getId() == ResourceIds.btnShare) {
                Analytics.logEvent("CollectionVideoPage", "Share");
                ShareUtils.shareFile(activity, "video/*", mediaFileInfo.getPath());
            } else if(v.getId() == ResourceIds.btnLastShare) {
                Analytics.logEvent("CollectionVideoPage", "RecentVideo_LastShare");
                // shareToApp returning false shows a toast naming the recent app.
                boolean result = DateFormats.shareToApp(appName, appPackage, activity, mediaFileInfo.getPath(), "video/mp4");
                if(!result) {
                    ToastUtils.showToast(activity.getString(StringRes.shareToAppFailed, appName));
                }
            } else if(v.getId() == ResourceIds.btnRepair) {
                repairVideo(mediaFileInfo);
            } else if (v.getId() != ResourceIds.overlay && v.getId() != ResourceIds.extraIcon) {
                if (mediaFileInfo.isBroken()) {
                    // A later broken-file tap swaps in the new file only when the dialog is not
                    // showing; a showing dialog keeps its current file.
                    if (mediaInfoDialog == null) {
                        mediaInfoDialog = new MediaInfoDialog(activity, mediaFileInfo);
                    } else if (!mediaInfoDialog.isShowing()) {
                        mediaInfoDialog.setMediaFile(mediaFileInfo);
                    }
                    mediaInfoDialog.show();
                } else {
                    openPlayer(mediaFileInfo);
                }
            }

        } else if(v.getTag() instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v.getTag();
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Outside selection mode the long press is consumed and starts a selection with the pressed
     * file; in selection mode false is returned and the press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if(!isActivityAlive()) return false;
        if(!selectionMode) {
            if(v.getTag() instanceof MediaFileInfo) {
                MediaFileInfo mediaFileInfo = (MediaFileInfo) v.getTag();
                enterSelectionMode(mediaFileInfo);
            }
            return true;
        }
        return false;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Lets getItemViewType record a first final split part again on the next layout.
     */
    public void resetSplitTip() {
        firstSplitTipPosition = -1;
    }

    /**
     * Views of the header layout, looked up once per holder.
     */
    private class ListItemHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView thumbnail;
        final AppCompatTextView fileName, dateText, sizeText;
        final AppCompatTextView partLabel;
        final View container;
        final View menuButton, repairButton;
        final CheckBox selectBox;
        final AppCompatImageView shareButton, lastShareButton;

        public ListItemHolder(View v) {
            super(v);
            container = v.findViewById(ResourceIds.container);
            thumbnail = v.findViewById(ResourceIds.thumbnail);
            menuButton = v.findViewById(ResourceIds.btnMore);
            fileName = v.findViewById(ResourceIds.listFileName);
            dateText = v.findViewById(ResourceIds.dateText);
            sizeText = v.findViewById(ResourceIds.listSize);
            partLabel = v.findViewById(ResourceIds.partLabel);
            repairButton = v.findViewById(ResourceIds.btnRepair);
            shareButton = v.findViewById(ResourceIds.btnShare);
            lastShareButton = v.findViewById(ResourceIds.btnLastShare);
            selectBox = v.findViewById(ResourceIds.checkbox);
        }
    }

    /**
     * Views of the grid layout, including the overlay, extra icon, subtitle and new badge that
     * header rows lack.
     */
    private class GridItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumb, shareButton, extraIcon;
        final TextView newBadge;
        final TextView fileName, sizeText, subtitle, partLabel, dateText;
        final View overlay, container;
        final View menuButton, repairButton;
        final CheckBox selectBox;

        GridItemHolder(View v) {
            super(v);
            thumb = v.findViewById(ResourceIds.thumbnail);
            shareButton = v.findViewById(ResourceIds.btnShare);
            extraIcon = v.findViewById(ResourceIds.extraIcon);
            newBadge = v.findViewById(ResourceIds.newBadge);
            fileName = v.findViewById(ResourceIds.gridFileName);
            sizeText = v.findViewById(ResourceIds.gridSize);
            overlay = v.findViewById(ResourceIds.overlay);
            subtitle = v.findViewById(ResourceIds.subtitle);
            partLabel = v.findViewById(ResourceIds.partLabel);
            dateText = v.findViewById(ResourceIds.dateText);
            selectBox = v.findViewById(ResourceIds.checkbox);
            menuButton = v.findViewById(ResourceIds.btnMore);
            container = v.findViewById(ResourceIds.container);
            repairButton = v.findViewById(ResourceIds.btnRepair);
        }
    }

    /**
     * Same flow as onBindHeader for grid rows, adding text colors, the note subtitle, the overlay
     * and the new badge.
     */
    @Override
    protected void onBindItem(RecyclerView.ViewHolder h, int position) {
        GridItemHolder holder = (GridItemHolder) h;
        final MediaFileInfo info = getItem(position);

        Glide.with(activity)
                .load(info.getPath())
                .centerCrop()
                .dontAnimate()
                .placeholder(DrawableRes.thumbPlaceholder)
                .into(holder.thumb);

        MainToolsController.Companion.getInstance().setTextWithOutPrefix(holder.fileName, IOUtils.getFileNameWithoutExtension(info.getName()));

        holder.container.setTag(ResourceIds.tagPosition, position);
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.sizeText.setText(ViewUtils2.formatSize(info.size));
        if(info.getMetadata() != null && info.getMetadata().getDoneCount() > 0) {
            holder.partLabel.setVisibility(View.VISIBLE);
            holder.partLabel.setText(info.getMetadataLabel() + " (" + (info.getMetadata().getDoneCount() < info.getMetadata().getTotalCount() ? activity.getString(StringRes.statusIncomplete) : activity.getString(StringRes.statusComplete)) + ")");
        } else {
            holder.partLabel.setVisibility(View.INVISIBLE);
        }
        holder.dateText.setVisibility(View.VISIBLE);

        holder.dateText.setText(Utils.formatDate(info.getLastModified()));
        if(selectionMode) {
            holder.shareButton.setVisibility(View.GONE);
            holder.extraIcon.setVisibility(View.GONE);
            holder.newBadge.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.repairButton.setVisibility(View.GONE);
            holder.menuButton.setVisibility(View.GONE);
            holder.sizeText.setPaintFlags(holder.sizeText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            holder.overlay.setVisibility(View.GONE);
            holder.selectBox.setTag(info);
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(selectedPaths.contains(info.getPath()));
            holder.container.setTag(holder.selectBox);
            holder.menuButton.setTag(null);
            holder.shareButton.setTag(null);
            holder.extraIcon.setTag(null);
            holder.repairButton.setTag(null);
        } else {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.menuButton.setVisibility(View.VISIBLE);
            holder.extraIcon.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.GONE);
            holder.subtitle.setText(null);
            // Broken rows use the error color for name and size; the other branch restores normal
            // colors because holders are recycled.
            if(info.isBroken()) {
                holder.sizeText.setPaintFlags(holder.sizeText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                holder.overlay.setVisibility(View.GONE);
                holder.repairButton.setVisibility(View.VISIBLE);
                holder.partLabel.setVisibility(View.INVISIBLE);
                holder.sizeText.setTextColor(brokenColor);
                holder.fileName.setTextColor(brokenColor);
            } else {
                // The note becomes the subtitle only when it is non-empty and not hidden; the
                // subtitle was cleared above, so a recycled row drops an old note.
                if (!TextUtils.isEmpty(info.getNote()) && !info.isNoteHidden()) {
                    holder.sizeText.setPaintFlags(holder.sizeText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                    holder.subtitle.setText(info.getNote());
                } else {
                    holder.sizeText.setPaintFlags(holder.sizeText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                }
                holder.overlay.setVisibility(View.GONE);
                holder.repairButton.setVisibility(View.GONE);
                holder.fileName.setTextColor(titleColor);
                holder.sizeText.setTextColor(subtitleColor);
            }
            // The badge stays visible until the file is marked played.
            holder.newBadge.setVisibility(info.isPlayed() ? View.GONE : View.VISIBLE);
            holder.selectBox.setTag(null);
            holder.container.setTag(info);
            holder.menuButton.setTag(info);
            holder.shareButton.setTag(info);
            holder.extraIcon.setTag(info);
            holder.repairButton.setTag(info);
            // The overlay gets the info and its position, but onClick ignores its id.
            holder.overlay.setTag(info);
            holder.overlay.setTag(ResourceIds.tagPosition, position);
            final int position1 = (int) holder.container.getTag(ResourceIds.tagPosition);
            holder.menuButton.setTag(ResourceIds.tagPosition, position1);
        }
        holder.container.setOnLongClickListener(this);
        holder.container.setOnClickListener(this);
        holder.selectBox.setOnCheckedChangeListener(this);
        holder.shareButton.setOnClickListener(this);
        holder.repairButton.setOnClickListener(this);
        holder.overlay.setOnClickListener(this);
    }

    /**
     * With no payloads the base class's full bind runs.
     */
    @Override
    protected void onBindItemWithPayloads(RecyclerView.ViewHolder h, int position, List<Object> payloads) {
        if(payloads == null || payloads.isEmpty()) {
            super.onBindItemWithPayloads(h, position, payloads);
        } else {
            GridItemHolder holder = (GridItemHolder) h;
            final MediaFileInfo info = getItem(position);
        }
    }

    /**
     * When true, adds every item and the first header file, recomputing selectedSize from 0 as it
     * goes; with no items nothing is added, even if header files exist. When false, clears both.
     * Only the count is reported, not the all-selected flag.
     */
    public void selectAll(boolean allSelect) {
        if(allSelect) {
            selectedSize = 0;
            if(hasItems()) {
                for (MediaFileInfo info : getItems()) {
                    selectedPaths.add(info.getPath());
                    selectedSize += info.size;
                }

                MediaListData menuAdapterData = getHeaderData();
                if(menuAdapterData != null) {
                    List<MediaFileInfo> infoList = menuAdapterData.getFiles();
                    if(!infoList.isEmpty()) {
                        selectedPaths.add(infoList.get(0).getPath());
                        selectedSize += infoList.get(0).size;
                    }
                }
            }
        } else {
            selectedPaths.clear();
            selectedSize = 0;
        }

        if(videoListListener != null) {
            videoListListener.onSelectModeChanged(2, selectedPaths.size());
        }

        notifyDataSetChanged();
    }

    /**
     * A null list leaves totalCount unchanged but is still passed to setItems.
     */
    public void setData(List<MediaFileInfo> menuAdapterData) {
        if(menuAdapterData != null) {
            totalCount = menuAdapterData.size();
        }
        setItems(menuAdapterData);
        notifyDataSetChanged();
    }

    /**
     * The listener receives selection-mode and count changes from the methods above; while it is
     * null those reports are skipped.
     */
    public void setSelectionListener(VideoListListener selectionListener) {
        this.videoListListener = selectionListener;
    }
}

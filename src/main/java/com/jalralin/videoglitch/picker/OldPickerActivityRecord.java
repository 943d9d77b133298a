/*
 * Runs a media picker that loads video, image or audio folders through MediaLoader callbacks,
 * shows one folder at a time in RecyclerView adapters, and then returns, opens or collects the
 * files the user picks. The intent's pickType sets the screen up: 3 is an audio list with a shared
 * preview controller, 2 is an image grid, and 1 is a video grid with an optional photo tab backed
 * by a second adapter. The imageTab flag is shared state that decides which folder list,
 * remembered folder index, adapter and empty flag every tab-aware method uses. When multi-select
 * is allowed, selectedFiles and selectedVideoCount are shared by the grid adapters, the draggable
 * tray adapter and the count label, and every add or remove path has to keep all of them in step.
 * onCreate must build the views before the loader callbacks fill the folder lists, and search, the
 * folder panel and external pickers all feed back through selectFolder, filterList and
 * onActivityResult.
 */
package com.jalralin.videoglitch.picker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.instashot.ImageEditActivity;
import com.jalralin.videoglitch.utils.widget.ClearEditText;
import com.google.android.material.tabs.TabLayout;
import com.torsavia.aorecorder.common.widget.BarView;
import com.torsavia.aorecorder.common.widget.ProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.GridSpacingItemDecoration;
import unnamed.MediaFolder;
import unnamed.StoragePermission;
import unnamed.ColorRes;
import unnamed.PermissionStringRes;
import unnamed.LinearSpacingDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torsavia.aorecorder.common.utils.PickerUtils;
import unnamed.BaseActivity;
import unnamed.IdRes;
import unnamed.ToastUtils;
import unnamed.CollectionUtils;
import unnamed.LayoutRes;
import unnamed.ViewUtils2;
import unnamed.ActivityUtils;
import unnamed.UriPathUtils;
import unnamed.ThemeRes;
import unnamed.KeyboardUtils;
import unnamed.AsyncMediaLoader;
import unnamed.ActivityStack;
import unnamed.DrawableRes;

/**
 * Acts as its own loader callback, as the click listener for title-bar views and the done bar, and
 * as the text watcher for the search field, so a single instance holds all picker state.
 */
public class OldPickerActivityRecord extends BaseActivity
        implements MediaLoader.MediaLoadCallback, View.OnClickListener, TextWatcher {

    /**
     * Reported to Analytics on every onStart and used as the category for the long-press preview
     * event. onCreate changes it to "PickAudioPage" when pickType is 3.
     */
    private String pageName = "PickPage";
    private RecyclerView mediaRecycler;
    private RecyclerView secondRecycler;
    private MediaAdapter mediaAdapter;
    private MediaAdapter secondAdapter;
    /**
     * Created at most once, by ensureLoader or startLoaderWithSelection, which both return early
     * while it is non-null. It is released and cleared in onDestroy.
     */
    private AsyncMediaLoader asyncLoader;
    /**
     * Stays null until onMediaLoaded runs. filterList treats the entry at index 0 as the folder
     * holding all files.
     */
    private List<MediaFolder> videoFolders;
    /**
     * Stays null until onImagesLoaded runs, and it is read only while imageTab is true or when a
     * picked path is looked up as an image.
     */
    private List<MediaFolder> imageFolders;
    private TextView titleText;
    private EditText searchEdit;
    private ImageView previewImage;
    /**
     * Read from the "ShortCutType" extra in onCreate. It stays -1 when the extra is absent, and
     * only the values 1 and 2 trigger launchShortcut.
     */
    private int shortCutType = -1;
    /**
     * Read from the "YilIilI" extra, with 1 as the default. It selects the layouts, the adapters,
     * the empty and unsupported messages, and what a tap on a file does.
     */
    private int pickType;
    /**
     * When this is false, selectedFiles stays null and the tray views are hidden. The done bar
     * then gets no click listener, so no selection code can run.
     */
    private boolean allowMultiSelect;
    private boolean extraFlag;
    /**
     * Changed only in switchTab. That method is reached only from the tab listener, which exists
     * only for pickType 1, so for other types this stays false and the null secondAdapter is never
     * picked.
     */
    private boolean imageTab;
    private View browseIcon;
    private View searchIcon;
    private View titleBarContainer;
    private ImageView backIcon;
    private View loadingView;
    private View folderPanel;
    private RecyclerView folderRecycler;
    private FolderAdapter folderAdapter;
    /**
     * The last folder chosen on each tab. It lets switchTab and the end of a search return to the
     * same folder.
     */
    private int videoFolderIndex;
    private int imageFolderIndex;
    /**
     * Set from whether each loaded list is empty. showEmptyHint uses these when the tab changes or
     * search closes.
     */
    private boolean videoEmpty;
    private boolean imageEmpty;
    /**
     * Grid cell size in pixels, computed in onCreate. It sizes the thumbnails in MediaHolder and
     * the Glide overrides, and it stays 0 for the audio list.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Can be true only when allowMultiSelect is set and pickType is 1. It turns a tap on a grid
     * item into a checkbox toggle instead of returning the file.
     */
    private boolean multiSelectMode;
    /**
     * Counts the selected files whose getType() is 2. Every add and remove path adjusts it
     * alongside selectedFiles.
     */
    private int selectedVideoCount;
    private View selectedBar;
    private View selectedHint;
    private TextView selectedCountText;
    private RecyclerView selectedRecycler;
    private TextView emptyHintText;
    /**
     * Its order is the tray order, which dragging can change. A file's index plus 1 is the number
     * shown on its grid badge.
     */
    private List<MediaFileInfo> selectedFiles;
    private Vibrator vibrator;
    private MediaPreviewController previewController;
    /**
     * Set when filterList has replaced the adapter items. hideSearch and afterTextChanged use it
     * to restore the folder contents exactly once.
     */
    private boolean searchActive;

    static {
        // Runs once when the class loads, before any instance inflates vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Reached from the done bar when at least one file is selected. Only the first call creates
     * the loader, so later taps do nothing while that loader exists.
     */
    private void startLoaderWithSelection() {
        if (asyncLoader != null) {
            return;
        }
        asyncLoader = new AsyncMediaLoader(this);
        new ArrayList<>(this.selectedFiles);
    }

    /**
     * Adds a file picked through an external app to the selection. It searches the given tab's
     * folders for a case-insensitive path match, so "/a/B.mp4" matches a loaded "/a/b.mp4". A
     * match that is already selected ends the method with nothing changed.
     */
    private void selectByName(String path, boolean isImage) {
        List<MediaFolder> list = isImage ? this.imageFolders : this.videoFolders;
        MediaFileInfo mediaFileInfo = null;
        if (list != null) {
            for (MediaFolder mediaFolder : list) {
                List<MediaFileInfo> files = mediaFolder.files;
                if (files != null) {
                    for (MediaFileInfo candidate : files) {
                        if (!path.equalsIgnoreCase(candidate.getPath())) {
                            continue;
                        }
                        // already selected, nothing to add
                        if (this.selectedFiles.contains(candidate)) {
                            return;
                        }
                        mediaFileInfo = candidate;
                        break;
                    }
                    // Leaves the outer folder loop as soon as the inner loop has found an
                    // unselected match.
                    if (mediaFileInfo != null) {
                        break;
                    }
                }
            }
        }
        // A file picked in another app may not be in any loaded folder, so MediaLoader builds an
        // entry from the path.
        if (mediaFileInfo == null) {
            mediaFileInfo = MediaLoader.createMediaFileInfo(path, isImage);
        }
        // If no entry could be built, nothing is added and the tray and count stay as they were.
        if (mediaFileInfo != null) {
            // The null item tells addSelected to refresh the grid itself, since no checkbox was
            // toggled for this file.
            addSelected(mediaFileInfo, (CheckableItem) null);
            this.selectedRecycler.getAdapter().notifyDataSetChanged();
            // Scrolls the tray toward its end, where the new file was appended.
            this.selectedRecycler.smoothScrollToPosition(this.selectedFiles.size());
            updateSelectedCount();
        }
    }

    /**
     * Appends a file and updates the done bar, hint, badge or grid. It checks neither for
     * duplicates nor for the 100-file limit, so callers handle those before calling.
     */
    private void addSelected(MediaFileInfo mediaFileInfo, CheckableItem selectionItem) {
        // The first file turns the done bar to its enabled background. Removal paths switch it
        // back when the list empties.
        if (this.selectedFiles.isEmpty()) {
            this.selectedBar.setBackgroundResource(DrawableRes.bg_done_enabled);
        }
        this.selectedFiles.add(mediaFileInfo);
        if (mediaFileInfo.getType() == 2) {
            this.selectedVideoCount++;
        }
        // The hint appears when a second file is added. Removal paths hide it again when one file
        // remains.
        if (this.selectedFiles.size() == 2) {
            this.selectedHint.setVisibility(View.VISIBLE);
        }
        // Called from a checkbox, the item is already checked and the new file is last. Its badge
        // is set to the list size, so the third file shows "3", and the grid needs no refresh.
        if (selectionItem != null) {
            selectionItem.setIndexText(String.valueOf(this.selectedFiles.size()));
            return;
        }
        // Type 2 files belong to the photo tab, whose adapter was built with MediaAdapter(2), so
        // they are compared with imageTab.
        boolean isImage = mediaFileInfo.getType() == 2;
        boolean onImageTab = this.imageTab;
        // refresh the list only if the file belongs to the visible tab
        if (isImage == onImageTab) {
            RecyclerView.Adapter adapter = null;
            if (onImageTab) {
                adapter = this.secondAdapter;
            } else {
                adapter = this.mediaAdapter;
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Finishes without setting a result, so a caller waiting for one gets the default canceled
     * result.
     */
    private void exitPicker() {
        finish();
    }

    /**
     * Recolors the backgrounds, icon tints and search hint with fixed color ints for the audio
     * picker. It casts searchEdit to ClearEditText, so the layout must use that widget, and the
     * folder layout's parent must be a ViewGroup.
     */
    private void applyDarkTheme() {
        View folderLayout = findViewById(IdRes.folder_layout);
        folderLayout.setBackgroundColor(-301989888);
        ((ViewGroup) folderLayout.getParent()).setBackgroundColor(-14671840);
        findViewById(IdRes.content_layout).setBackgroundColor(-14671840);
        ImageViewCompat.setImageTintList(this.backIcon, ColorStateList.valueOf(-1));
        ImageViewCompat.setImageTintList((ImageView) this.searchIcon, ColorStateList.valueOf(-1));
        ImageViewCompat.setImageTintList((ImageView) this.browseIcon, ColorStateList.valueOf(-1));
        this.searchEdit.setHintTextColor(-1593835521);
        ((ClearEditText) this.searchEdit).setResetDrawable(DrawableRes.ic_close);
    }

    /**
     * Filters the all-files folder, index 0, of the current tab by a case-insensitive substring of
     * the file name, so "cat" matches "MyCat.MP4". With no folders, the items become null and
     * getItemCount reports 0, so the grid shows nothing.
     */
    private void filterList(String query) {
        List<MediaFileInfo> list;
        List<MediaFolder> folders = this.imageTab ? this.imageFolders : this.videoFolders;
        MediaAdapter mediaAdapter = this.imageTab ? this.secondAdapter : this.mediaAdapter;
        List<MediaFileInfo> arrayList = null;
        if (folders != null && !folders.isEmpty()) {
            // Locale.ENGLISH keeps the case folding independent of the device locale, for both the
            // query and each file name.
            String lowerCase = query.toLowerCase(Locale.ENGLISH);
            // the first folder holds all files
            MediaFolder mediaFolder = folders.get(0);
            if (mediaFolder != null && (list = mediaFolder.files) != null) {
                arrayList = new ArrayList<>(list.size());
                for (MediaFileInfo mediaFileInfo : list) {
                    if (mediaFileInfo.getFileName().toLowerCase(Locale.ENGLISH).contains(lowerCase)) {
                        arrayList.add(mediaFileInfo);
                    }
                }
            }
        }
        // Set even when the result is null, so that clearing or closing search always restores the
        // folder.
        this.searchActive = true;
        mediaAdapter.items = arrayList;
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the title bar for the search field, turns the back icon into a close icon, focuses the
     * field and opens the keyboard. hideSearch undoes each step.
     */
    private void showSearch() {
        this.backIcon.setImageResource(DrawableRes.ic_close);
        this.titleBarContainer.setVisibility(View.GONE);
        this.searchEdit.setVisibility(View.VISIBLE);
        this.searchEdit.requestFocus();
        ActivityUtils.setKeyboardVisible(this.searchEdit, true);
    }

    /**
     * Returns false when search is not showing, which lets onBackPressed and the back button go on
     * to exit. It returns true when it has closed search.
     */
    private boolean hideSearch() {
        if (this.searchEdit.getVisibility() != View.VISIBLE) {
            return false;
        }
        this.backIcon.setImageResource(DrawableRes.ic_back);
        ActivityUtils.setKeyboardVisible(this.searchEdit, false);
        // The field is hidden before its text is cleared. That makes afterTextChanged return
        // early, so the folder is restored once, below, rather than twice.
        this.searchEdit.setVisibility(View.GONE);
        this.titleBarContainer.setVisibility(View.VISIBLE);
        this.searchEdit.setText((CharSequence) null);
        if (this.searchActive) {
            boolean onImageTab = this.imageTab;
            // Puts back the current tab's remembered folder in place of the filtered items.
            selectFolder(onImageTab ? this.imageFolders : this.videoFolders,
                    onImageTab ? this.imageFolderIndex : this.videoFolderIndex);
            this.searchActive = false;
        }
        // Hides the empty hint only when the tab has files. An empty tab keeps its hint.
        if (!(this.imageTab ? this.imageEmpty : this.videoEmpty)) {
            showEmptyHint(false);
        }
        return true;
    }

    /**
     * Picks the message by pickType: 2 gives image, 3 gives audio, and 1 gives video or image
     * depending on the tab. Any other value gives the video message.
     */
    private void showUnsupportedToast() {
        int resId;
        int type = this.pickType;
        if (type != 1) {
            if (type != 2) {
                resId = type != 3 ? PermissionStringRes.unsupported_video : PermissionStringRes.unsupported_audio;
            } else {
                resId = PermissionStringRes.unsupported_image;
            }
        } else if (!this.imageTab) {
            resId = PermissionStringRes.unsupported_video;
        } else {
            resId = PermissionStringRes.unsupported_image;
        }
        ToastUtils.show(resId);
    }

    /**
     * Returns the position of the first folder whose name exactly equals the "sdfsdivby" extra.
     * For folders [All, Camera] and the extra "Camera" it returns 1. A missing extra, a null list
     * or no match all give 0.
     */
    private int findFolderIndex(List<MediaFolder> list) {
        Intent intent = getIntent();
        if (intent != null) {
            String folderName = intent.getStringExtra("sdfsdivby");
            if (folderName != null && list != null) {
                int index = 0;
                for (MediaFolder mediaFolder : list) {
                    if (folderName.equals(mediaFolder.name)) {
                        return index;
                    }
                    index++;
                }
            }
        }
        return 0;
    }

    /**
     * Asks ActivityStack to finish instances of this class. onCreate keeps running after the call
     * and finishes setting up the screen.
     */
    private void launchShortcut(boolean isVideo) {
        ActivityStack.getInstance().finishActivity(OldPickerActivityRecord.class);
    }

    private void returnOrOpenPath(String path) {
        // Uri.fromFile gives a file-scheme Uri, which is the form used for both the result and the
        // editor extras.
        Uri uri = Uri.fromFile(new File(path));
        // pickType 3 returns the file as the result and finishes. 2 opens ImageEditActivity and
        // finishes. 1 hands the file to the loader, which opens it in the video editor. Any other
        // type returns without action.
        int type = pickType;
        if (type == 3) {
            // Leaves without setting a result if the activity is already finishing.
            if (isFinishing()) return;
            // A failure to hide the keyboard is printed and does not stop the file from being
            // returned.
            try {
                KeyboardUtils.hideKeyboard(searchEdit);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setResult(Activity.RESULT_OK, new Intent().setData(uri));
        } else if (type == 2) {
            Intent intent = new Intent();
            intent.setClass(this, ImageEditActivity.class);
            // The same Uri string goes under three keys, one of them as a single-element list.
            intent.putExtra("filePath", uri.toString());
            intent.putExtra("Key.File.Path", uri.toString());
            ArrayList<String> arrayList = new ArrayList<>(1);
            arrayList.add(uri.toString());
            intent.putStringArrayListExtra("Key.File.Paths", arrayList);
            startActivity(intent);
        } else {
            if (type == 1) {
                ensureLoader(path);
            }
            return;
        }
        // Reached only by types 3 and 2. Type 1 returns above and leaves the activity open.
        finish();
    }

    /**
     * Creates the loader for the given path only once. Later calls are ignored until onDestroy
     * releases it and sets it back to null.
     */
    private void ensureLoader(String path) {
        if (this.asyncLoader != null) {
            return;
        }
        this.asyncLoader = new AsyncMediaLoader(this, path);
    }

    /**
     * Opens the system audio picker. If no app handles it, or the start fails in any other way,
     * the exception is printed and nothing is shown to the user.
     */
    private void pickAudio(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the pick intent built with the stored flag, then the default pick intent, then
     * ACTION_GET_CONTENT, and stops at the first one that starts. For example, if the first start
     * throws, the second runs with false. The flag is read once at the start and always cleared at
     * the end, so the next call begins with it false.
     */
    private void pickMedia(int requestCode) {
        String mimeType = this.imageTab ? "image/*" : "video/*";
        boolean pickerEnabled = StoragePermission.isEnabled(this);
        boolean started = false;
        if (pickerEnabled) {
            try {
                startActivityForResult(PickerUtils.createPickIntent(this, mimeType, pickerEnabled), requestCode);
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // fall back to the default pick intent, then to GET_CONTENT
        if (!started) {
            try {
                startActivityForResult(PickerUtils.createPickIntent(this, mimeType, false), requestCode);
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!started) {
            try {
                pickWithGetContent(requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not any attempt started.
        StoragePermission.setEnabled(this, false);
    }

    /**
     * Opens a document chooser for the current tab's MIME type. The resolveActivity check skips
     * the start when no app can handle the intent, so no exception is thrown in that case.
     */
    private void pickWithGetContent(int requestCode) {
        String mimeType = this.imageTab ? "image/*" : "video/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Inflates the ViewStub on the first call and keeps the inflated TextView in emptyHintText. A
     * stub can be inflated only once, so later calls reuse the saved view.
     */
    private void showEmptyHint(boolean show) {
        if (emptyHintText == null) {
            emptyHintText = (TextView) ((ViewStub) findViewById(IdRes.empty_stub)).inflate().findViewById(IdRes.empty_text);
            if (emptyHintText == null) return;
        }
        emptyHintText.setVisibility(show ? View.VISIBLE : View.GONE);
        // Only a visible hint needs text. Type 3 also gets a lighter text color for its dark
        // background, and type 1 uses the generic message on the photo tab and the video message
        // otherwise.
        if (show) {
            int type = pickType;
            if (type == 2) {
                emptyHintText.setText(PermissionStringRes.no_file_found);
            } else if (type == 3) {
                emptyHintText.setText(PermissionStringRes.no_file_found);
                emptyHintText.setTextColor(-1593835521);
            } else if (type == 1 && imageTab) {
                emptyHintText.setText(PermissionStringRes.no_file_found);
            } else {
                emptyHintText.setText(PermissionStringRes.no_video_found);
            }
        }
    }

    /**
     * Looks up the panel and builds the folder list the first time it is needed. With no folders
     * on the current tab it returns without showing the panel.
     */
    private void showFolderPanel() {
        if (folderPanel == null) {
            folderPanel = findViewById(IdRes.folder_layout);
        }
        if (folderRecycler == null) {
            folderRecycler = folderPanel.findViewById(IdRes.folder_list);
            folderRecycler.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), 1, false));
            folderAdapter = new FolderAdapter();
            folderRecycler.setAdapter(folderAdapter);
        }
        List<MediaFolder> list = imageTab ? imageFolders : videoFolders;
        if (list == null || list.isEmpty()) {
            return;
        }
        folderPanel.setVisibility(View.VISIBLE);
        // This is a reference comparison, so the adapter is rebound only when the tab's list
        // object has changed, for example after a tab switch.
        if (folderAdapter.folders != list) {
            folderAdapter.folders = list;
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores a null list or an index past its end, which covers an empty list at index 0.
     * Otherwise it stores the index for the current tab, so callers must pass that tab's list, and
     * then shows the folder's own file list in the tab's adapter.
     */
    private void selectFolder(List<MediaFolder> list, int index) {
        if (list == null || index >= list.size()) {
            return;
        }
        if (imageTab) {
            imageFolderIndex = index;
        } else {
            videoFolderIndex = index;
        }
        MediaFolder mediaFolder = list.get(index);
        titleText.setText(mediaFolder.name);
        MediaAdapter adapter = imageTab ? secondAdapter : this.mediaAdapter;
        // The adapter gets the folder's own list, not a copy, so filterList later assigns a new
        // list rather than changing this one.
        adapter.items = mediaFolder.files;
        adapter.notifyDataSetChanged();
        updateTitleArrow(true);
    }

    /**
     * Does nothing when the tab is unchanged. imageTab is set first so that selectFolder stores
     * the index and fills the adapter of the new tab.
     */
    private void switchTab(boolean toImageTab) {
        if (toImageTab == this.imageTab) {
            return;
        }
        this.imageTab = toImageTab;
        boolean onImageTab = this.imageTab;
        selectFolder(onImageTab ? this.imageFolders : this.videoFolders,
                onImageTab ? this.imageFolderIndex : this.videoFolderIndex);
        // selectFolder has just replaced any filtered items, so an active query is applied again
        // to the new tab.
        if (this.searchEdit.getVisibility() == View.VISIBLE && this.searchEdit.getText().length() > 0) {
            filterList(this.searchEdit.getText().toString());
        }
        // Only one of the two grids is visible at a time. Each keeps its own items and scroll
        // position.
        this.mediaRecycler.setVisibility(this.imageTab ? View.GONE : View.VISIBLE);
        this.secondRecycler.setVisibility(this.imageTab ? View.VISIBLE : View.GONE);
        boolean imageShown = this.imageTab;
        showEmptyHint(imageShown ? this.imageEmpty : this.videoEmpty);
    }

    /**
     * True shows the down arrow, which means the folder panel is closed. setCompoundDrawables
     * draws using the drawable's existing bounds, so the bounds are set first.
     */
    private void updateTitleArrow(boolean down) {
        Drawable drawable = getResources().getDrawable(!down ? DrawableRes.ic_arrow_up : DrawableRes.ic_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        drawable.setTint(getResources().getColor(ColorRes.title_arrow_tint));
        titleText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * otherCount is the total minus the files of type 2. With 5 selected, 2 of them type 2, the
     * label reads "3 <video> / 2 <photo> <selected>". Locale.ENGLISH keeps the digits in ASCII
     * form.
     */
    private void updateSelectedCount() {
        int otherCount = this.selectedFiles.size() - this.selectedVideoCount;
        String videoLabel = getString(PermissionStringRes.video);
        String photoLabel = getString(PermissionStringRes.photo);
        selectedCountText.setText(String.format(Locale.ENGLISH, "%d %s / %d %s %s", Integer.valueOf(otherCount), videoLabel,
                Integer.valueOf(this.selectedVideoCount), photoLabel, getString(PermissionStringRes.selected)));
    }

    /**
     * Stores the image folders. On the photo tab it opens the folder named by the extra, or shows
     * the empty hint. On the video tab it only refreshes the photo adapter. It does not touch the
     * loading view, which only onMediaLoaded hides.
     */
    @Override
    public void onImagesLoaded(List<MediaFolder> list) {
        if (isFinishing()) {
            return;
        }
        this.imageFolders = list;
        this.imageEmpty = list.isEmpty();
        if (this.imageTab) {
            // For an empty list selectFolder returns at its range check, so the title and items
            // stay unchanged and only the hint is shown.
            selectFolder(list, findFolderIndex(list));
            if (this.imageEmpty) {
                showEmptyHint(true);
                return;
            }
            return;
        }
        this.secondAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the loading view, stores the video folders, and on the video tab opens the folder
     * named by the extra or shows the empty hint.
     */
    @Override
    public void onMediaLoaded(List<MediaFolder> list) {
        if (isFinishing()) {
            return;
        }
        hideLoading();
        this.videoFolders = list;
        this.videoEmpty = list.isEmpty();
        if (!this.imageTab) {
            selectFolder(list, findFolderIndex(list));
            if (this.videoEmpty) {
                showEmptyHint(true);
                return;
            }
            return;
        }
        this.mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Closes one layer per press: first the folder panel, then the search field, and only then the
     * activity.
     */
    @Override
    public void onBackPressed() {
        View view = this.folderPanel;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.folderPanel.setVisibility(View.GONE);
            updateTitleArrow(true);
        } else {
            if (hideSearch()) {
                return;
            }
            exitPicker();
        }
    }

    /**
     * Ignores changes while search is hidden, which includes the clearing done in hideSearch.
     * Emptied text restores the folder once. Any other text filters again from the full list, so
     * deleting characters widens the result.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (this.searchEdit.getVisibility() != View.VISIBLE) {
            return;
        }
        if (TextUtils.isEmpty(editable)) {
            if (this.searchActive) {
                boolean onImageTab = this.imageTab;
                selectFolder(onImageTab ? this.imageFolders : this.videoFolders,
                        onImageTab ? this.imageFolderIndex : this.videoFolderIndex);
                this.searchActive = false;
                return;
            }
            return;
        }
        filterList(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Does nothing once the activity is finishing.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        this.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing once finishing, and tolerates a missing loading view.
     */
    public void hideLoading() {
        if (isFinishing()) {
            return;
        }
        View view = this.loadingView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Handles results from pickMedia and pickAudio. Request code 22331 is sent only from the photo
     * tab, so it marks an image. A supported path is added in multi-select mode or else returned
     * or opened, and a missing or unsupported file shows the toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode == 22330 || requestCode == 22331) && resultCode == Activity.RESULT_OK && intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String filePath = UriPathUtils.getFilePath(this, data);
                if (MediaLoader.isSupportedPath(filePath, false)) {
                    if (this.multiSelectMode) {
                        selectByName(filePath, requestCode == 22331);
                    } else {
                        returnOrOpenPath(filePath);
                    }
                    // Handled results return here, so super.onActivityResult is called only for
                    // other codes, canceled results and unsupported files.
                    return;
                }
            }
            showUnsupportedToast();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Dispatches by view id. While the activity is finishing, every click is ignored.
     */
    @Override
    public void onClick(View view) {
        if (isFinishing()) {
            return;
        }
        int id = view.getId();
        if (id == IdRes.btn_back) {
            if (hideSearch()) {
                return;
            }
            exitPicker();
            return;
        }
        if (id == IdRes.btn_browse) {
            int type = this.pickType;
            // The audio picker always uses 22330. Media picks use 22331 on the photo tab so that
            // onActivityResult can tell images apart.
            if (type == 3) {
                pickAudio(22330);
                return;
            } else {
                pickMedia(this.imageTab ? 22331 : 22330);
                return;
            }
        }
        if (id == IdRes.btn_search) {
            // Closes the folder panel first so it does not stay open behind the search field.
            View panel = this.folderPanel;
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                this.folderPanel.setVisibility(View.GONE);
            }
            showSearch();
            return;
        }
        if (id == IdRes.folder_title) {
            View panel = this.folderPanel;
            boolean panelShown = panel != null && panel.getVisibility() == View.VISIBLE;
            // An open panel is about to close, so true gives the down arrow. A closed panel is
            // about to open, so false gives the up arrow.
            updateTitleArrow(panelShown);
            if (panelShown) {
                this.folderPanel.setVisibility(View.GONE);
                return;
            } else {
                showFolderPanel();
                return;
            }
        }
        // With an empty selection the done tap does nothing.
        if (id == IdRes.btn_done && !this.selectedFiles.isEmpty()) {
            startLoaderWithSelection();
        }
    }

    /**
     * The order matters: extras are read before any view is built, and the audio theme is set
     * before setContentView, since the theme has to be in place before the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.shortCutType = getIntent().getIntExtra("ShortCutType", -1);
        if (this.shortCutType == 1) {
            launchShortcut(true);
        } else if (this.shortCutType == 2) {
            launchShortcut(false);
        }
        // A missing "YilIilI" extra makes this a video picker.
        this.pickType = getIntent().getIntExtra("YilIilI", 1);
        this.allowMultiSelect = getIntent().getBooleanExtra("x3saYvD2", false);
        this.extraFlag = getIntent().getBooleanExtra("fmoTb6U", false);
        if (this.pickType == 3) {
            pageName = "PickAudioPage";
            setTheme(ThemeRes.DarkPickerTheme);
        }
        setContentView(LayoutRes.activity_picker);
        TabLayout tabLayout = (TabLayout) findViewById(IdRes.tab_layout);
        this.mediaAdapter = new MediaAdapter(this.pickType);
        this.mediaRecycler = (RecyclerView) findViewById(IdRes.media_list);
        if (this.pickType == 3) {
            // The audio list is linear with no tabs, so itemWidth and itemHeight stay 0.
            this.mediaRecycler.setLayoutManager(new LinearLayoutManager(AppContext.getContext()));
            tabLayout.setVisibility(View.GONE);
        } else {
            // Three columns with four gaps. With 12px spacing on a 1080px screen, size is (1080 -
            // 48) / 3 = 344, and video cells get round(344 * 3 / 4) = 258 px height. Image cells
            // stay square.
            int spacing = ActivityUtils.dpToPx(this, 4.0f);
            int size = (ActivityUtils.getScreenWidth(this) - spacing * 4) / 3;
            this.itemWidth = size;
            if (this.pickType == 1) {
                this.itemHeight = Math.round((size * 3.0f) / 4.0f);
            } else {
                this.itemHeight = size;
            }
            this.mediaRecycler.setLayoutManager(new GridLayoutManager(AppContext.getContext(), 3));
            this.mediaRecycler.addItemDecoration(new GridSpacingItemDecoration(spacing, 3));
            this.previewImage = (ImageView) findViewById(IdRes.preview_image);
            // Only pickType 1 builds the photo grid, its adapter and the tab listener, so the
            // other types keep secondRecycler and secondAdapter null.
            if (this.pickType == 1) {
                this.secondAdapter = new MediaAdapter(2);
                this.secondRecycler = (RecyclerView) findViewById(IdRes.image_list);
                this.secondRecycler.setLayoutManager(new GridLayoutManager(AppContext.getContext(), 3));
                this.secondRecycler.addItemDecoration(new GridSpacingItemDecoration(spacing, 3));
                this.secondRecycler.setAdapter(this.secondAdapter);
                // The video tab starts selected, which matches imageTab starting false.
                tabLayout.addTab(tabLayout.newTab().setText(PermissionStringRes.video), true);
                tabLayout.addTab(tabLayout.newTab().setText(PermissionStringRes.photo), false);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (OldPickerActivityRecord.this.isFinishing()) {
                            return;
                        }
                        // Position 1 is the photo tab added second above.
                        switchTab(tab.getPosition() == 1);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        }
        this.mediaRecycler.setAdapter(this.mediaAdapter);
        this.titleText = (TextView) findViewById(IdRes.folder_title);
        this.titleBarContainer = findViewById(IdRes.title_bar);
        this.searchEdit = (EditText) findViewById(IdRes.search_edit);
        this.titleText.setOnClickListener(this);
        this.backIcon = (ImageView) findViewById(IdRes.btn_back);
        this.backIcon.setOnClickListener(this);
        this.browseIcon = this.titleBarContainer.findViewById(IdRes.btn_browse);
        this.browseIcon.setOnClickListener(this);
        this.searchIcon = this.titleBarContainer.findViewById(IdRes.btn_search);
        this.searchIcon.setOnClickListener(this);
        this.loadingView = findViewById(IdRes.loading_view);
        if (this.allowMultiSelect) {
            // Created only here, so the selection code works only when multi-select is allowed.
            this.selectedFiles = new ArrayList<>();
            this.selectedCountText = (TextView) findViewById(IdRes.selected_count);
            this.selectedBar = findViewById(IdRes.btn_done);
            this.selectedBar.setOnClickListener(this);
            this.selectedHint = findViewById(IdRes.selected_hint);
            this.selectedRecycler = (RecyclerView) findViewById(IdRes.selected_list);
            // Orientation 0 lays the tray out horizontally.
            this.selectedRecycler.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), 0, false));
            this.selectedRecycler.addItemDecoration(new LinearSpacingDecoration(ActivityUtils.dpToPx(this, 15.0f), true));
            SelectedAdapter selectedAdapter = new SelectedAdapter();
            this.selectedRecycler.setAdapter(selectedAdapter);
            // Dragging in the tray reorders selectedFiles through SelectedAdapter.onItemMoved.
            GridDragCallback itemTouchCallback = new GridDragCallback(selectedAdapter);
            new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(this.selectedRecycler);
            updateSelectedCount();
            // Image and audio pickers still show the tray but never enter multi-select mode, so
            // their taps return a single file.
            if (this.pickType == 1) {
                this.multiSelectMode = this.allowMultiSelect;
            }
        } else {
            findViewById(IdRes.selected_panel).setVisibility(View.GONE);
            findViewById(IdRes.selected_bar).setVisibility(View.GONE);
            findViewById(IdRes.btn_done).setVisibility(View.GONE);
            // In single-select mode the tabs stay visible only when the "jZEbb6MF" extra is true.
            if (!getIntent().getBooleanExtra("jZEbb6MF", false)) {
                tabLayout.setVisibility(View.GONE);
            }
        }
        this.searchEdit.addTextChangedListener(this);
        // The image picker hides search and external browsing.
        if (this.pickType == 2) {
            this.searchIcon.setVisibility(View.GONE);
            this.browseIcon.setVisibility(View.GONE);
        }
        // The spinner is shown before loading starts and is hidden in onMediaLoaded.
        showLoading();
        // The last argument is true only for pickType 1, the type that also has a photo tab.
        MediaLoader.loadMedia(getApplicationContext(), this.pickType, this, this.pickType == 1);
        // Applied after all the views it recolors have been looked up above.
        if (this.pickType == 3) {
            applyDarkTheme();
        }
        this.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Releases the loader and the preview controller and clears both fields, after
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AsyncMediaLoader asyncMediaLoader = this.asyncLoader;
        if (asyncMediaLoader != null) {
            asyncMediaLoader.release();
            this.asyncLoader = null;
        }
        MediaPreviewController mediaPreviewController = this.previewController;
        if (mediaPreviewController != null) {
            mediaPreviewController.release();
            this.previewController = null;
        }
    }

    /**
     * Pauses any audio preview when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaPreviewController mediaPreviewController = this.previewController;
        if (mediaPreviewController != null) {
            mediaPreviewController.pause();
        }
    }

    /**
     * Tracks the page on every start, including a return from an external picker.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackPage(this.pageName);
    }

    /**
     * Caches the folder row views. Audio pickers make the name white to suit their dark
     * background.
     */
    private class FolderHolder extends RecyclerView.ViewHolder {
        final TextView folderName;
        final TextView countText;
        final ImageView folderThumbnail;

        FolderHolder(View view) {
            super(view);
            this.folderName = (TextView) view.findViewById(IdRes.title);
            this.countText = (TextView) view.findViewById(IdRes.count);
            this.folderThumbnail = (ImageView) view.findViewById(IdRes.thumbnail);
            if (pickType == 3) {
                this.folderName.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Lists the folders for the current tab. showFolderPanel sets the list, and a tap selects a
     * folder by the position stored on the row.
     */
    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private List<MediaFolder> folders;

        @Override
        public int getItemCount() {
            List<MediaFolder> list = this.folders;
            return list != null ? list.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FolderHolder folderHolder = (FolderHolder) viewHolder;
            MediaFolder mediaFolder = this.folders.get(position);
            List<MediaFileInfo> list = mediaFolder.files;
            if (list != null) {
                folderHolder.countText.setText(String.valueOf(list.size()));
                if (!mediaFolder.files.isEmpty()) {
                    MediaFileInfo mediaFileInfo = mediaFolder.files.get(0);
                    // the thumbnail view is tagged with the loaded path to skip reloading
                    if (!mediaFileInfo.getPath().equals(folderHolder.folderThumbnail.getTag(folderHolder.folderThumbnail.getId()))) {
                        folderHolder.folderThumbnail.setTag(folderHolder.folderThumbnail.getId(), mediaFileInfo.getPath());
                        RequestBuilder<Bitmap> request = Glide.with(OldPickerActivityRecord.this)
                                .asBitmap().load(mediaFileInfo.getPath()).centerCrop().skipMemoryCache(false);
                        // Type 1 and type 3 get placeholders. Other types load with none.
                        if (mediaFileInfo.getType() == 1) {
                            request.placeholder(DrawableRes.placeholder_video);
                        } else if (mediaFileInfo.getType() == 3) {
                            request.placeholder(DrawableRes.placeholder_audio).error(DrawableRes.placeholder_audio);
                        }
                        request.into(folderHolder.folderThumbnail);
                    }
                } else {
                    folderHolder.folderThumbnail.setImageDrawable(null);
                }
            } else {
                folderHolder.countText.setText((CharSequence) null);
            }
            folderHolder.folderName.setText(mediaFolder.name);
            folderHolder.itemView.setOnClickListener(this);
            // The position is written on every bind, so a recycled row always reports its current
            // position.
            folderHolder.itemView.setTag(IdRes.tag_position, Integer.valueOf(position));
        }

        @Override
        public void onClick(View v) {
            if (OldPickerActivityRecord.this.isFinishing() || v.getTag(IdRes.tag_position) == null) {
                return;
            }
            if (folderPanel != null && folderPanel.getVisibility() == View.VISIBLE) {
                folderPanel.setVisibility(View.GONE);
            }
            // this.folders is the list given by showFolderPanel for the tab that was current when
            // the panel opened.
            selectFolder(this.folders, (Integer) v.getTag(IdRes.tag_position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FolderHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_folder, viewGroup, false));
        }
    }

    /**
     * Binds one grid or list of files. Its pickType chooses the row layout, the Glide sizing and
     * the click behavior. Items is either a folder's own list or a filtered copy, and it is null
     * until a folder is selected.
     */
    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener, CheckableItem.SelectionListener, View.OnLongClickListener,
            View.OnTouchListener, MediaPreviewController.PreviewListener {
        private final int itemLayoutRes;
        private final int pickType;
        private List<MediaFileInfo> items;
        private int previewWidth;
        private int previewHeight;
        private boolean isLongPressing;

        MediaAdapter(int pickType) {
            this.pickType = pickType;
            // The preview leaves 24dp on each side. On a 1080x2340 screen where 24dp is 63px, the
            // margin is 126, so the preview is 954x2214.
            int margin = ActivityUtils.dpToPx(OldPickerActivityRecord.this, 24.0f) * 2;
            Point point = ActivityUtils.getScreenSize(OldPickerActivityRecord.this);
            this.previewWidth = point.x - margin;
            this.previewHeight = point.y - margin;
            int layout;
            if (pickType == 2) {
                layout = LayoutRes.item_image;
            } else if (pickType == 3) {
                layout = LayoutRes.item_audio;
                // Every audio adapter shares the one controller owned by the activity. It is
                // created only if none exists yet.
                if (previewController == null) {
                    previewController = new MediaPreviewController(this);
                }
            } else {
                layout = allowMultiSelect ? LayoutRes.item_video_multi : LayoutRes.item_video;
            }
            itemLayoutRes = layout;
        }

        /**
         * Rebinds every row whenever the preview controller reports that its file changed.
         */
        @Override
        public void onFileChanged(MediaFileInfo prev, MediaFileInfo current) {
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            List<MediaFileInfo> list = this.items;
            return list != null ? list.size() : 0;
        }

        /**
         * Fills a row from items, shows the duration, date or size text that applies, restores the
         * selection state, and loads the thumbnail only when the path has changed.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (isFinishing()) {
                return;
            }
            MediaFileInfo mediaFileInfo = items.get(position);
            MediaHolder mediaHolder = (MediaHolder) viewHolder;
            TextView titleView = mediaHolder.titleText;
            if (titleView != null) {
                titleView.setText(mediaFileInfo.getFileName());
            }
            if (mediaHolder.durationText != null) {
                if (mediaFileInfo.getType() == 1) {
                    mediaHolder.durationText.setText(mediaFileInfo.getDurationText());
                    mediaHolder.durationText.setVisibility(View.VISIBLE);
                    // The date is shown only in the single-select video layout.
                    if (!allowMultiSelect) {
                        TextView dateView = mediaHolder.dateText;
                        if (dateView != null) {
                            dateView.setText(mediaFileInfo.getDateText());
                        }
                    }
                } else if (mediaFileInfo.getType() == 3) {
                    mediaHolder.durationText.setText(mediaFileInfo.getDurationText());
                    // Audio rows show the duration and the formatted size, separated by " | ".
                    mediaHolder.durationText.append(" | ");
                    mediaHolder.durationText.append(ViewUtils2.formatSize(mediaFileInfo.fileSize));
                    mediaHolder.durationText.setVisibility(View.VISIBLE);
                } else {
                    mediaHolder.durationText.setVisibility(View.GONE);
                }
            }
            // Rows whose layout has the audio icon view are handed to the preview controller. The
            // use button carries the file for onClick.
            if (mediaHolder.checkBadge != null) {
                previewController.bind(mediaHolder.checkBadge, mediaHolder.thumbnail, mediaHolder.waveBar,
                        mediaHolder.progressView, mediaFileInfo);
                mediaHolder.itemView.setTag(IdRes.tag_thumbnail, mediaHolder.thumbnail);
                mediaHolder.deleteButton.setOnClickListener(this);
                mediaHolder.deleteButton.setTag(mediaFileInfo);
            }
            if (multiSelectMode) {
                // detach the listener while restoring the checked state
                mediaHolder.selectionItem.setListener((CheckableItem.SelectionListener) null);
                // indexOf uses the file's equals, so the badge number is the file's position in
                // the selection plus 1.
                int selectedIndex = selectedFiles.indexOf(mediaFileInfo);
                if (selectedIndex >= 0) {
                    mediaHolder.selectionItem.setIndexText(String.valueOf(selectedIndex + 1));
                    mediaHolder.selectionItem.setChecked(true);
                } else {
                    mediaHolder.selectionItem.setChecked(false);
                }
                mediaHolder.selectionItem.setListener(this);
                mediaHolder.selectionItem.setData(mediaFileInfo);
                mediaHolder.selectionItem.setVisibility(View.VISIBLE);
                // In multi-select mode tag_item holds the CheckableItem, otherwise the
                // MediaFileInfo. onClick casts the tag by the same multiSelectMode flag, so the
                // two must change together.
                mediaHolder.itemView.setTag(IdRes.tag_item, mediaHolder.selectionItem);
            } else {
                CheckableItem selectionItem = mediaHolder.selectionItem;
                if (selectionItem != null) {
                    selectionItem.setVisibility(View.GONE);
                }
                mediaHolder.itemView.setTag(IdRes.tag_item, mediaFileInfo);
            }
            // Skips a new Glide request when the recycled thumbnail already shows this path.
            if (!mediaFileInfo.getPath().equals(mediaHolder.thumbnail.getTag(mediaHolder.thumbnail.getId()))) {
                mediaHolder.thumbnail.setTag(mediaHolder.thumbnail.getId(), mediaFileInfo.getPath());
                RequestBuilder<Bitmap> request;
                if (this.pickType == 3) {
                    request = Glide.with(OldPickerActivityRecord.this).asBitmap().load(mediaFileInfo.getPath()).centerCrop()
                            .placeholder(DrawableRes.placeholder_audio).error(DrawableRes.placeholder_audio);
                } else {
                    request = Glide.with(OldPickerActivityRecord.this).asBitmap().load(mediaFileInfo.getPath())
                            .centerCrop().skipMemoryCache(false);
                    if (this.pickType == 1) {
                        // Video cells are loaded at itemWidth x itemHeight, and image cells are
                        // square at itemWidth.
                        request.override(itemWidth, itemHeight)
                                .placeholder(DrawableRes.placeholder_video_grid);
                    } else {
                        request.override(itemWidth, itemWidth).error(DrawableRes.placeholder_image);
                    }
                }
                request.into(mediaHolder.thumbnail);
            }
            // Image thumbnails get their own touch and long-click listeners for the
            // hold-to-preview. They carry the same tag_item value as the row, so a tap on the
            // thumbnail takes the same path as a tap on the row.
            if (this.pickType == 2) {
                mediaHolder.thumbnail.setOnTouchListener(this);
                mediaHolder.thumbnail.setOnLongClickListener(this);
                mediaHolder.thumbnail.setTag(IdRes.tag_item, multiSelectMode ? mediaHolder.selectionItem : mediaFileInfo);
                mediaHolder.thumbnail.setOnClickListener(this);
            }
            mediaHolder.itemView.setOnClickListener(this);
        }

        /**
         * Adds or removes the item's file when its checkbox changes. A removal refreshes the grid
         * so the remaining badges are renumbered, and both cases refresh the tray and the count.
         */
        @Override
        public void onSelectionChanged(CheckableItem item, boolean selected) {
            if (item.getData() instanceof MediaFileInfo) {
                MediaFileInfo mediaFileInfo = (MediaFileInfo) item.getData();
                if (selected) {
                    // at most 100 files can be selected
                    if (selectedFiles.size() >= 100) {
                        // Past 100 files the checkbox is unchecked again and the file is not
                        // added.
                        item.setCheckedState(false, true);
                    } else {
                        addSelected(mediaFileInfo, item);
                    }
                } else {
                    // Mirrors SelectedAdapter.onClick: remove the file, update the done bar and
                    // the type 2 count, then hide the hint at one file.
                    selectedFiles.remove(mediaFileInfo);
                    if (selectedFiles.isEmpty()) {
                        selectedBar.setBackgroundResource(DrawableRes.bg_done_disabled);
                    }
                    if (mediaFileInfo.getType() == 2) {
                        selectedVideoCount--;
                    }
                    if (selectedFiles.size() == 1) {
                        selectedHint.setVisibility(View.INVISIBLE);
                    }
                    RecyclerView.Adapter adapter = null;
                    if (imageTab) {
                        adapter = secondAdapter;
                    } else {
                        adapter = mediaAdapter;
                    }
                    adapter.notifyDataSetChanged();
                }
                selectedRecycler.getAdapter().notifyDataSetChanged();
                selectedRecycler.smoothScrollToPosition(selectedFiles.size());
                updateSelectedCount();
            }
        }

        /**
         * Decides what a tap does. In multi-select mode it toggles the checkbox. In audio mode it
         * asks the preview controller to play. Otherwise it returns or opens the file after
         * checking its path.
         */
        @Override
        public void onClick(View view) {
            MediaFileInfo mediaFileInfo;
            if (isFinishing()) {
                return;
            }
            // The tag is the CheckableItem set in onBindViewHolder. Toggling it reaches
            // onSelectionChanged through the listener, which does the adding or removing.
            if (multiSelectMode) {
                ((CheckableItem) view.getTag(IdRes.tag_item)).toggle();
                return;
            }
            if (view.getId() == IdRes.btn_use) {
                // The use button's plain tag is the file set during binding.
                mediaFileInfo = (MediaFileInfo) view.getTag();
                if (mediaFileInfo == null) {
                    return;
                }
                if (!CollectionUtils.isValidPath(mediaFileInfo.getPath())) {
                    showUnsupportedToast();
                    return;
                }
            } else {
                if (OldPickerActivityRecord.this.pickType == 3) {
                    if (previewController != null) {
                        // Audio rows hand their thumbnail, stored under tag_thumbnail, to the
                        // preview controller instead of returning the file.
                        previewController.onClick((View) view.getTag(IdRes.tag_thumbnail));
                        return;
                    }
                    return;
                }
                mediaFileInfo = (MediaFileInfo) view.getTag(IdRes.tag_item);
                if (mediaFileInfo == null) {
                    return;
                }
                if (!CollectionUtils.isValidPath(mediaFileInfo.getPath())) {
                    showUnsupportedToast();
                    return;
                }
            }
            returnOrOpenPath(mediaFileInfo.getPath());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MediaHolder(LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutRes, viewGroup, false), pickType);
        }

        /**
         * The path is stored under a key equal to the thumbnail's view id. Returning true consumes
         * the long press, so no click follows it.
         */
        @Override
        public boolean onLongClick(View view) {
            String str = (String) view.getTag(view.getId());
            if (str != null) {
                isLongPressing = true;
                previewImage.setImageDrawable(null);
                // show a full-size preview while the finger stays down
                Glide.with(OldPickerActivityRecord.this).load(str).override(previewWidth, previewHeight).dontAnimate()
                        .skipMemoryCache(true).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException exc, Object model, Target<Drawable> target, boolean isFirst) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable imageDrawable, Object model, Target<Drawable> target,
                            DataSource dataSource, boolean isFirst) {
                        // The preview is shown only if the finger is still down, because onTouch
                        // clears isLongPressing on release.
                        if (isLongPressing && previewImage != null) {
                            previewImage.setVisibility(View.VISIBLE);
                            previewImage.setImageDrawable(imageDrawable.getCurrent());
                        }
                        // Returning true stops Glide from setting the drawable on its own, so the
                        // check above decides.
                        return true;
                    }
                }).into(previewImage);
                Analytics.logEvent(pageName, "LongClick");
                return true;
            }
            return false;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Any of ACTION_UP, ACTION_CANCEL and ACTION_OUTSIDE ends the preview.
            // Returning false lets click and long-click handling go on.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                // Release clears the flag, so a load that finishes later is not shown.
                this.isLongPressing = false;
                if (previewImage.getVisibility() == View.VISIBLE) {
                    previewImage.setImageDrawable(null);
                    previewImage.setVisibility(View.GONE);
                    return false;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Holds every view any row layout might have. Views that a layout lacks are null, which is why
     * binding checks them first.
     */
    private class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView titleText;
        final TextView durationText;
        final ImageView checkBadge;
        final ImageView deleteButton;
        final BarView waveBar;
        final ProgressView progressView;
        final TextView dateText;
        final CheckableItem selectionItem;

        MediaHolder(View view, int type) {
            super(view);
            CheckableItem selectionItem = null;
            this.thumbnail = (ImageView) view.findViewById(IdRes.thumbnail);
            this.durationText = (TextView) view.findViewById(IdRes.duration);
            this.titleText = (TextView) view.findViewById(IdRes.title);
            this.checkBadge = (ImageView) view.findViewById(IdRes.audio_icon);
            this.deleteButton = (ImageView) view.findViewById(IdRes.btn_use);
            this.waveBar = (BarView) view.findViewById(IdRes.bar_view);
            this.progressView = (ProgressView) view.findViewById(IdRes.progress_view);
            this.dateText = (TextView) view.findViewById(IdRes.date);
            // Grid types size the thumbnail to the computed cell, square for images. Audio rows
            // keep the layout size and have no CheckableItem.
            if (type != 3) {
                ViewGroup.LayoutParams layoutParams = this.thumbnail.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = type == 2 ? itemWidth : itemHeight;
                selectionItem = new CheckableItem((TextView) view.findViewById(IdRes.select_index), view.findViewById(IdRes.select_box));
            }
            this.selectionItem = selectionItem;
        }
    }

    /**
     * Shows selectedFiles in the horizontal tray. It supports removal by tap and reordering by
     * drag, and every change refreshes the visible grid.
     */
    private class SelectedAdapter extends RecyclerView.Adapter<DragItemHolder>
            implements View.OnClickListener, GridDragCallback.OnItemMovedListener {
        @Override
        public void onItemMoved(int from, int to) {
            // The file moves and those between shift, as the view shows. The grid is refreshed so
            // its index badges follow the new order.
            selectedFiles.add(to, selectedFiles.remove(from));
            notifyItemMoved(from, to);
            (imageTab ? secondAdapter : mediaAdapter).notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            List<MediaFileInfo> list = selectedFiles;
            return list != null ? list.size() : 0;
        }

        /**
         * Removes the tapped file from the selection. An index of -1 means it is no longer
         * selected, and the method returns.
         */
        @Override
        public void onClick(View view) {
            if (!isFinishing() && view.getTag() != null) {
                MediaFileInfo mediaFileInfo = (MediaFileInfo) view.getTag();
                int index = selectedFiles.indexOf(mediaFileInfo);
                if (index == -1) {
                    return;
                }
                selectedFiles.remove(index);
                if (selectedFiles.isEmpty()) {
                    selectedBar.setBackgroundResource(DrawableRes.bg_done_disabled);
                }
                if (mediaFileInfo.getType() == 2) {
                    selectedVideoCount--;
                }
                // The count is refreshed here because this path does not go through
                // onSelectionChanged.
                updateSelectedCount();
                if (selectedFiles.size() == 1) {
                    selectedHint.setVisibility(View.INVISIBLE);
                }
                // Only the removed row is animated out, while the grid is refreshed fully to
                // renumber its badges.
                notifyItemRemoved(index);
                (imageTab ? secondAdapter : mediaAdapter).notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(DragItemHolder dragItemHolder, int position) {
            MediaFileInfo mediaFileInfo = selectedFiles.get(position);
            // Reloads the thumbnail only when the holder shows a different path. Type 2 has no
            // placeholder and an image error drawable, and other types use the video drawable for
            // both.
            if (!mediaFileInfo.getPath().equals(dragItemHolder.thumbnail.getTag(dragItemHolder.thumbnail.getId()))) {
                dragItemHolder.thumbnail.setTag(dragItemHolder.thumbnail.getId(), mediaFileInfo.getPath());
                Glide.with(OldPickerActivityRecord.this).asBitmap().load(mediaFileInfo.getPath()).centerCrop()
                        .skipMemoryCache(false)
                        .placeholder(mediaFileInfo.getType() == 2 ? 0 : DrawableRes.placeholder_video)
                        .error(mediaFileInfo.getType() == 2 ? DrawableRes.placeholder_image : DrawableRes.placeholder_video)
                        .into(dragItemHolder.thumbnail);
            }
            TextView textView = dragItemHolder.nameText;
            // Files of type 2 hide the text, and other files show their duration.
            boolean notImage = mediaFileInfo.getType() != 2;
            textView.setVisibility(notImage ? View.VISIBLE : View.GONE);
            if (mediaFileInfo.getType() != 2) {
                dragItemHolder.nameText.setText(mediaFileInfo.getDurationText());
            }
            // The remove view carries the file that onClick looks up.
            dragItemHolder.selectBorder.setTag(mediaFileInfo);
            dragItemHolder.selectBorder.setOnClickListener(this);
        }

        @Override
        public DragItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new DragItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_selected_media, viewGroup, false));
        }
    }

    /**
     * Receives drag callbacks for a tray item. The start of a drag vibrates for 100 ms.
     */
    private class DragItemHolder extends RecyclerView.ViewHolder implements GridDragCallback.DragStateListener {
        final View selectBorder;
        final ImageView thumbnail;
        final TextView nameText;

        DragItemHolder(View view) {
            super(view);
            this.selectBorder = view.findViewById(IdRes.btn_remove);
            this.thumbnail = (ImageView) view.findViewById(IdRes.thumbnail);
            this.nameText = (TextView) view.findViewById(IdRes.duration);
        }

        @Override
        public void onDragFinished() {
        }

        @Override
        public void onDragStarted() {
            // Any exception from the vibrator is printed, and the drag goes on.
            try {
                if (vibrator != null) {
                    vibrator.vibrate(100L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

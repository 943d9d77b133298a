/*
 * Lets the user pick videos and images from media pages in a view pager, collect them in a
 * reorderable strip, preview them, and hand the picks to a presenter that chooses between import,
 * cut, transcoding and finishing. onViewCreated binds views, reads arguments and saved state, and
 * then asks for media or storage permission. The pager of media pages is only built once
 * permission is held, so search and tab refreshes do nothing before that. Taps on pages come back
 * through onSelectionChanged, or through onItemClicked in video-only mode, and update the shared
 * selectedItems list, the image counter and the strip adapter. The presenter calls back through
 * the view methods, which add child screens to the activity's fragment container.
 */
package unnamed;

import com.jalralin.videoglitch.picker.GridDragCallback;

import androidx.core.util.Consumer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalralin.appwall.DirectoryListLayout;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.graphicproc.graphicsitems.ItemView;
import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.fragment.video.VideoCutFragment;
import com.jalralin.instashot.fragment.video.VideoImportFragment;
import com.jalralin.instashot.widget.NoScrollViewPager;
import com.jalralin.track.seekbar.TimelineSeekBar;
import com.jalralin.videoglitch.utils.widget.GlitchClearEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import com.torsavia.aorecorder.common.utils.PermissionUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import java.util.concurrent.TimeUnit;

public class VideoSelectionFragment extends BaseMvpFragment<VideoSelectionView, VideoSelectionPresenter> implements VideoSelectionView, TabLayout.OnTabSelectedListener, VideoSelectionCallback, ImageLoader<GalleryItem>, TimelineListener, View.OnClickListener, TrimClickListener, TrimSeekListener, View.OnTouchListener, TextWatcher, ReorderableAdapter.Listener {

    /**
     * Log tag passed to Logger and FileLogger calls.
     */
    private final String tag = "VideoSelectionFragment";
    private TextView titleText;
    private TextView subtitleView;
    private TabLayout tabLayout;
    private ProgressBar progressBar;
    private NoScrollViewPager viewPager;
    private DirectoryListLayout directoryListLayout;
    private AppCompatTextView directoryTitleView;
    private AppCompatImageView addMediaButton;
    private AppCompatImageView backButton;
    private TextView selectedInfoText;
    private RecyclerView selectedMediaList;
    private TextView scrollHintView;
    private FloatingActionButton nextButton;
    private ImageView searchIcon;
    private TextView hintView;
    private View titleView;
    private GlitchClearEditText searchEditText;

    /**
     * Read from the arguments in onViewCreated. When true, it hides the tabs, bottom bar and next
     * button, routes taps to onItemClicked, and makes onSelectionChanged return at once.
     */
    private boolean onlyVideo;
    private View overlayView;
    private View bottomBar;
    /**
     * Running count of selected items taken from image pages. onSelectionChanged adjusts it by one
     * per tap, and updateSelectedCount(false) recounts it from the list.
     */
    private int selectedImageCount;
    /**
     * Page index restored from saved state under "mAppWallType", with 0 as the default. The page
     * change listener overwrites it.
     */
    private int selectedTabIndex;
    private ReorderableAdapter selectedAdapter;
    /**
     * Stays null until the first onSelectionChanged that carries a non-null dataList. From then on
     * it is that same list object, shared with the strip adapter, so any change to it shows in the
     * strip after a notify.
     */
    private List<GalleryItem> selectedItems;
    private MediaPagerAdapter pagerAdapter;
    /**
     * Restored from saved state or taken from the presenter's default name. The presenter reads it
     * through getPath and writes it through setTitle.
     */
    private String preferredDirectory;
    /**
     * Looked up in the host activity's layout, not in this fragment's own view.
     */
    private ItemView itemView;
    /**
     * Only looked up when the presenter does not use a grid. Otherwise it stays null and the two
     * timeline methods do nothing.
     */
    private TimelineSeekBar timelineSeekBar;
    /**
     * Set to true by getAllowStorageFragment when it shows the rationale screen. While it is true,
     * later calls get null instead of a second screen.
     */
    private boolean permissionRequesting;
    /**
     * True after a keyword, including null, has been pushed to at least one page. It tells the
     * text and back handlers that a filter may need clearing.
     */
    private boolean searchActive;
    /**
     * Holds the notch height passed to setNotchInfo.
     */
    private int themeStyle;
    /**
     * Requested below API 33 (TIRAMISU).
     */
    private final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Requested on API 33 and later, where these media permissions replace broad storage access.
     */
    private final String[] mediaPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_video_selection;
    }

    /**
     * True only when arguments exist and carry the flag. When true, the next button is hidden and
     * showExamineFailedFragment applies the selection at once instead of opening its dialog.
     */
    public boolean isSelectMediaMode() {
        return getArguments() != null && getArguments().getBoolean("Key.Is.Select.Media", false);
    }

    /**
     * Finds views in this fragment's own layout. onViewCreated calls it first, because every
     * listener and visibility step after it uses these fields.
     */
    private void bindViews(View root) {
        tabLayout = root.findViewById(ViewIds.tab_layout);
        progressBar = root.findViewById(ViewIds.progress_bar);
        viewPager = root.findViewById(ViewIds.view_pager);
        directoryListLayout = root.findViewById(ViewIds.directory_list_layout);
        directoryTitleView = root.findViewById(ViewIds.directory_title);
        addMediaButton = root.findViewById(ViewIds.add_media_button);
        backButton = root.findViewById(ViewIds.back_button);
        hintView = root.findViewById(ViewIds.hint_text);
        nextButton = root.findViewById(ViewIds.next_button);
        selectedInfoText = root.findViewById(ViewIds.selected_info_text);
        selectedMediaList = root.findViewById(ViewIds.selected_media_list);
        scrollHintView = root.findViewById(ViewIds.scroll_hint_text);
        searchIcon = root.findViewById(ViewIds.search_button);
        titleView = root.findViewById(ViewIds.title_layout);
        searchEditText = root.findViewById(ViewIds.search_edit_text);
        bottomBar = root.findViewById(ViewIds.bottom_bar);
    }

    /**
     * A null keyword clears the filter. searchActive is set as soon as any BaseDirectoryFragment page
     * receives the keyword.
     */
    private void applySearchKeyword(String keyword) {
        // Before permission is granted the adapter does not exist yet, so the keyword is dropped.
        if (pagerAdapter == null) {
            return;
        }
        // Every page gets the keyword, not just the visible one, so all pages stay filtered while
        // the user swipes between tabs.
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof BaseDirectoryFragment) {
                ((BaseDirectoryFragment) fragment).search(keyword);
                searchActive = true;
            }
        }
    }

    /**
     * Swaps the back icon, hides the title row, shows the edit text and opens the keyboard.
     * afterTextChanged only filters while this edit text is visible.
     */
    private void showSearchBar() {
        backButton.setImageResource(DrawableIds.back_icon_search);
        titleView.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        KeyboardUtils.toggleKeyboard(searchEditText, true);
    }

    /**
     * Returns true when the back action was used up by closing the bar. The edit text is hidden
     * before setText(null), so the listener's visibility check returns early on that change. That
     * is why the filter is cleared by the explicit applySearchKeyword(null).
     */
    private boolean hideSearchBar() {
        if (searchEditText.getVisibility() == View.VISIBLE) {
            backButton.setImageResource(DrawableIds.back_icon_default);
            KeyboardUtils.toggleKeyboard(searchEditText, false);
            searchEditText.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            searchEditText.setText(null);
            if (searchActive) {
                applySearchKeyword(null);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds the image preview on top of the activity's container. It goes on the back stack under
     * its class name so that closeMediaFragment and removePreviewFragment can pop it by that name.
     */
    @Override
    public void showImagePreview(GalleryItem item) {
        try {
            Bundle bundle = BundleBuilder.create()
                .putInt("Key.Image.Press.Theme", ThemeIds.image_press_theme)
                .putString("Key.Image.Preview.Path", item.getPath())
                .build();
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state; the exception handler only logs failures.
            activity.getSupportFragmentManager()
                .beginTransaction()
                .add(ViewIds.fragment_container, Fragment.instantiate(context, ImagePreviewFragment.class.getName(), bundle), ImagePreviewFragment.class.getName()).addToBackStack(ImagePreviewFragment.class.getName())
                .commitAllowingStateLoss();
            ViewUtils.setVisible(hintView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showImagePreview. The file path becomes a file Uri, and the player position
     * comes from this fragment's arguments.
     */
    @Override
    public void showVideoPreview(GalleryItem item) {
        try {
            Bundle bundle = BundleBuilder.create()
                .putParcelable("Key.Selected.Uri", PathUtils.getFileUri(context, item.getPath()))
                .putLong("Key.Player.Current.Position", getCurrentPosition())
                .build();
            activity.getSupportFragmentManager()
                .beginTransaction()
                .add(ViewIds.fragment_container,
                    Fragment.instantiate(context, VideoEditFragment.class.getName(), bundle), VideoEditFragment.class.getName()).addToBackStack(VideoEditFragment.class.getName())
                .commitAllowingStateLoss();
            ViewUtils.setVisible(hintView, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showVideoCutSectionFragment(Uri uri, long duration) {
        // Returns when a cut screen or video preview is already shown, so repeated presenter calls
        // do not stack cut screens.
        if (FragmentUtils.hasFragment(activity, VideoCutFragment.class) || FragmentUtils.hasFragment(activity, VideoEditFragment.class)) {
            Logger.d(tag, "showVideoCutSectionFragment, Blocking-in import or Press preview UI");
            return;
        }
        // Hides the progress bar before the cut screen appears. The progress bar doubles as the
        // busy flag that blocks taps and clicks.
        showProgress(false);
        try {
            Bundle bundle = BundleBuilder.create()
                .putBoolean("Key.Show.Timeline", true)
                .putBoolean("Key.Show.Tools.Menu", true)
                .putBoolean("Key.Reset.Banner.Ad", false)
                .putBoolean("Key.Reset.Top.Bar", false)
                .putBoolean("Key.Reset.Watermark", false)
                .putParcelable("Key.Selected.Uri", uri)
                .putLong("Key.Retrieve.Duration", duration)
                .putLong("Key.Player.Current.Position", getCurrentPosition())
                .build();
            VideoCutFragment fragment = (VideoCutFragment) Fragment.instantiate(context, VideoCutFragment.class.getName(), bundle);
            // Whatever Boolean the cut screen reports, the selection is applied with (true, null,
            // false). setupCutCallback installs the same handler on a cut screen that is already
            // present when the view is created.
            fragment.setResultCallback(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    presenter.applySelection(true, null, false);
                }
            });
            // The enter and exit animations are used both when the screen is added and when it is
            // popped.
            activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.enter, AnimIds.exit)
                .add(ViewIds.fragment_container, fragment, VideoCutFragment.class.getName()).addToBackStack(VideoCutFragment.class.getName())
                .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showVideoImportFragment(Uri uri, int currentClipSize, boolean forceImport) {
        // Returns when an import screen or video preview is already shown, so only one import
        // screen opens at a time.
        if (FragmentUtils.hasFragment(activity, VideoImportFragment.class) || FragmentUtils.hasFragment(activity, VideoEditFragment.class)) {
            Logger.d(tag, "showVideoImportFragment, Blocking-in import or Press preview UI");
            return;
        }
        try {
            Bundle bundle = BundleBuilder.create()
                .putParcelable("Key.Selected.Uri", uri)
                .putInt("Key.Current.Clip.Index", currentClipSize)
                .putInt("Key.Import.Theme", ThemeIds.import_theme)
                .putBoolean("Key.Force.Import.Clip", forceImport)
                .putBoolean("Key.From.Selection.Fragment", true)
                .putLong("Key.Player.Current.Position", getCurrentPosition())
                .build();
            // Hides the hint before the import screen covers the page.
            hintView.setVisibility(View.GONE);
            activity.getSupportFragmentManager()
                .beginTransaction()
                .add(ViewIds.fragment_container, Fragment.instantiate(context, VideoImportFragment.class.getName(), bundle), VideoImportFragment.class.getName()).addToBackStack(VideoImportFragment.class.getName())
                .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTranscodingFragment(boolean forceFinish) {
        Logger.d(tag, "showTranscodingFragment");
        showProgress(false);
        if (isShowing(MultipleTranscodingFragment.class)) return;
        try {
            MultipleTranscodingFragment fragment = (MultipleTranscodingFragment) Fragment.instantiate(activity, MultipleTranscodingFragment.class.getName());
            fragment.setOnConfirmListener(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    presenter.applySelection(false, null, forceFinish);
                }
            });
            fragment.setOnCancelListener(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                }
            });
            fragment.show(activity.getSupportFragmentManager(), MultipleTranscodingFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected VideoSelectionPresenter createPresenter(VideoSelectionView view) {
        return new VideoSelectionPresenter(view);
    }

    /**
     * Posts on the event hub set in onViewCreated, so it relies on the view having been created.
     */
    @Override
    public void notifySizeChanged(int width, int height) {
        eventBus.post(new SizeEvent(width, height));
    }

    /**
     * Sets the visibility only when it changes. onClick, openSystemPicker, onItemClicked and
     * onSelectionChanged ignore input while the bar is visible.
     */
    @Override
    public void showProgress(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (visibility != progressBar.getVisibility()) {
            progressBar.setVisibility(visibility);
        }
    }

    /**
     * Maps a picker request code to toast text. Code 7 is what openSystemPicker sends for the
     * video tab and gets the video message. Codes 5 and 13 get the file message, and any other
     * code gets an empty string.
     */
    private String getErrorMessage(int requestCode) {
        switch (requestCode) {
            case 7:
                return context.getResources().getString(PermissionStringRes.pick_video_failed);
            case 5:
            case 13:
                return context.getResources().getString(PermissionStringRes.pick_file_failed);
            default:
                return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The do-while(false) block lets each failure break out to the single log line at the end.
        // A successful pick returns early and skips that line.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(tag, "onActivityResult: resultCode=" + resultCode);
        String error = null;
        do {
            if (getActivity() == null) {
                error = "onActivityResult failed: activity == null";
                break;
            }
            switch (requestCode) {
                case 5:
                case 13:
                case 7:
                    // This break leaves only the switch, and the loop condition then ends the
                    // loop, so a cancelled picker is logged but shows no toast.
                    if (resultCode != Activity.RESULT_OK) {
                        error = "onActivityResult failed: resultCode != Activity.RESULT_OK";
                        break;
                    }
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        try {
                            // Grants read access on the picked Uri to this app's own package. If
                            // that throws, the Uri is replaced by Utils.resolveUri, and a null
                            // result skips the hand-off.
                            getActivity().grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = Utils.resolveUri(uri);
                        }
                        if (uri != null) {
                            // uriPending is set on the presenter before handleUriSelected runs.
                            presenter.uriPending = true;
                            presenter.handleUriSelected(uri);
                        }
                        return;
                    }
                    // The toast appears only when a successful result carries no Uri.
                    error = "onActivityResult failed: data == null";
                    ToastHelper.showToast(context, getErrorMessage(requestCode), Toast.LENGTH_SHORT);
                    break;
                default:
                    error = "onActivityResult failed, requestCode=" + requestCode;
                    break;
            }
        } while (false);
        // Only reached on a failure path, with error holding the reason.
        Logger.d(tag, error);
    }

    @Override
    public void finishVideoSelection(boolean cancelled) {
        try {
            if (!cancelled) {
                presenter.handleImportedMedia(selectedItems);
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if ((activity instanceof VideoEditActivity) && !onlyVideo) {
                    ((VideoEditActivity) activity).onSelectionClosed(cancelled);
                    List<GalleryItem> list = selectedItems;
                    if (list != null && list.size() > 0) {
                        ((VideoEditActivity) activity).refreshEditUi();
                        ((VideoEditActivity) activity).onClipsImported();
                        if (!((VideoEditActivity) activity).hasStarted) {
                            ((VideoEditActivity) activity).showLoading(false);
                            ((VideoEditActivity) activity).startEditing();
                        }
                    }
                }
                // Pops the activity's topmost back stack entry, whichever it is, once per call.
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("VideoSelectionFragment", "finishVideoSelectionFragment occur exception", e);
        }
    }

    @Override
    public void showMessage(String path) {
        directoryTitleView.setText(path);
    }

    /**
     * The presenter reads the directory name through this getter.
     */
    @Override
    public String getPath() {
        return preferredDirectory;
    }

    /**
     * Stores the directory name used by getPath. It does not change any visible title.
     */
    @Override
    public void setTitle(String directory) {
        preferredDirectory = directory;
    }

    /**
     * Writes the same text to the host's title and subtitle views when they exist, then asks the
     * host to refresh its editing UI.
     */
    @Override
    public void updateTitle(String filename) {
        if (titleText != null) {
            titleText.setText(filename);
        }
        if (subtitleView != null) {
            subtitleView.setText(filename);
        }
        ((VideoEditActivity) activity).refreshEditUi();
    }

    @Override
    public void closeMediaFragment() {
        // Without an attached activity there is no back stack to pop.
        if (getActivity() == null) {
            return;
        }
        // Removes at most one preview, and the video preview wins if both are shown. The preview
        // is the top of the back stack: popping it ends it (and gives the player back).
        if (FragmentUtils.hasFragment(activity, VideoEditFragment.class)) {
            FragmentUtils.popBackStackByClass(activity, VideoEditFragment.class);
        } else if (FragmentUtils.hasFragment(activity, ImagePreviewFragment.class)) {
            FragmentUtils.popBackStackByClass(activity, ImagePreviewFragment.class);
        }
    }

    /**
     * Unlike closeMediaFragment, this pops by entry name with POP_BACK_STACK_INCLUSIVE. That
     * removes the named preview entry and every entry above it.
     */
    private void removePreviewFragment() {
        if (getActivity() == null) {
            return;
        }
        // The preview leaves with its back stack entry, popped once the resume that calls this ends.
        if (FragmentUtils.hasFragment(activity, VideoEditFragment.class)) {
            activity.getSupportFragmentManager().popBackStack(VideoEditFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (FragmentUtils.hasFragment(activity, ImagePreviewFragment.class)) {
            activity.getSupportFragmentManager().popBackStack(ImagePreviewFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logEvent("Edit_PickPage");
        removePreviewFragment();
    }

    @Override
    public DirectoryListLayout getDirectoryListLayout() {
        return directoryListLayout;
    }

    /**
     * Returns null when the rationale screen is already present or was already requested.
     * Otherwise it marks the request and shows the screen, so callers must check for null.
     */
    private AllowStorageFragment getAllowStorageFragment() {
        if (FragmentUtils.hasFragment(activity, AllowStorageFragment.class)) {
            return null;
        }
        if (permissionRequesting) {
            return null;
        }
        permissionRequesting = true;
        return FragmentUtils.showAllowStorageFragment(activity);
    }

    /**
     * Closes a rationale screen left in the activity. onViewCreated calls it before asking for
     * permission again.
     */
    private void finishAllowStorageFragment() {
        Fragment fragment = FragmentUtils.findFragment(activity, AllowStorageFragment.class);
        try {
            if (fragment instanceof AllowStorageFragment) {
                ((AllowStorageFragment) fragment).close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(tag, "finishAllowStorageAccessFragment occur exception", e);
        }
    }

    @Override
    public void collapseDirectoryList() {
        directoryListLayout.collapse();
    }

    /**
     * Forwards to the timeline, which is null in grid mode.
     */
    @Override
    public void updateTimelinePosition(int videoClipsSize, long currentPosition) {
        if (timelineSeekBar != null) {
            timelineSeekBar.updateClipPosition(videoClipsSize, currentPosition);
        }
    }

    @Override
    public void seekTimelinePosition(int position, long currentPosition) {
        if (timelineSeekBar != null) {
            timelineSeekBar.seekClipPosition(position, currentPosition);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDirectorySelected(int position, int tabIndex) {
        notifyTabAdapter(viewPager.getCurrentItem());
        presenter.updateDirectory(position, tabIndex);
    }

    /**
     * Redraws a page's grid only after a selection list exists. Before the first selection it does
     * nothing.
     */
    private void notifyTabAdapter(int tabIndex) {
        Fragment f = pagerAdapter.getItem(tabIndex);
        if (f instanceof BaseDirectoryFragment) {
            Logger.d(tag, "is image fragment:" + (f instanceof ImageFragment) + ",tabIndex:" + tabIndex);
            RecyclerView.Adapter adapter = ((BaseDirectoryFragment) f).getWallAdapter();
            if (adapter != null) {
                if (selectedItems != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Clears the selected flag on the page's own copy of the item and redraws that page. This only
     * happens once selectedItems exists.
     */
    private void unselectItem(int tabIndex, GalleryItem item) {
        Fragment f = pagerAdapter.getItem(tabIndex);
        if (f instanceof BaseDirectoryFragment) {
            Logger.d(tag, "is image fragment:" + (f instanceof ImageFragment) + ",tabIndex:" + tabIndex);
            VideoGridAdapter adapter = ((BaseDirectoryFragment) f).getWallAdapter();
            if (adapter != null) {
                if (selectedItems != null) {
                    List<GalleryItem> items = adapter.getItems();
                    if (items != null && !items.isEmpty()) {
                        // Lookup relies on GalleryItem equality, so the page's own copy of the
                        // item gets its flag cleared.
                        int itemIndex = items.indexOf(item);
                        // indexOf returns -1 when the page does not hold the item, and in that
                        // case no flag is changed.
                        if (itemIndex >= 0 && itemIndex < items.size()) {
                            GalleryItem directoryItem = items.get(itemIndex);
                            directoryItem.setSelected(false);
                        }
                    }
                    // The page is redrawn even when the item was not found.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Ignored while the search bar is hidden. Empty text clears the filter once and resets
     * searchActive. Any non-empty text is pushed to the pages on every change.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (searchEditText.getVisibility() != View.VISIBLE) {
            return;
        }
        if (TextUtils.isEmpty(s)) {
            if (searchActive) {
                applySearchKeyword(null);
                searchActive = false;
            }
        } else {
            FileLogger.d(tag, "search afterTextChanged:" + s);
            applySearchKeyword(s.toString());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Logs the tab position and sends it as an analytics parameter.
        Logger.d(tag, "onTabSelected=" + tab.getPosition());
        Analytics.logEvent("SelectionTab", String.valueOf(tab.getPosition()));
    }

    /**
     * EasyPermissions calls the method annotated with code 1001 again once every permission
     * requested with that code is granted. It builds the pages when storage permission is already
     * held, and otherwise shows the rationale screen.
     */
    @AfterPermissionGranted(1001)
    private void requestStoragePermission() {
        if (PermissionUtils.hasStoragePermission(context)) {
            loadMediaTabs();
        } else {
            showPermissionRationale();
            Logger.d(tag, "No read and write storage permissions");
        }
    }

    private void openSystemPicker(int tabIndex) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        String mime = "";
        switch (tabIndex) {
            case 0:
                mime = "video/*";
                FilePickerUtils.openPicker(this, mime, 7);
                break;
            case 1:
                mime = "image/*";
                FilePickerUtils.openPicker(this, mime, 5);
                break;
            case 2:
                mime = "*/*";
                FilePickerUtils.openPicker(this, mime, 5);
                break;
        }

    }

    /**
     * Both buttons on the rationale screen request the same set with code 1001: media permissions
     * on API 33 and later, storage permissions before. When getAllowStorageFragment returns null,
     * nothing is requested here.
     */
    private void showPermissionRationale() {
        AllowStorageFragment fragment = getAllowStorageFragment();
        if (fragment != null) {
            fragment.setCallback(new AllowStorageFragment.Callback() {
                @Override
                public void onAllow() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermissions(mediaPermissions, 1001);
                    } else {
                        requestPermissions(storagePermissions, 1001);
                    }
                }

                @Override
                public void onDeny() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermissions(mediaPermissions, 1001);
                    } else {
                        requestPermissions(storagePermissions, 1001);
                    }
                }
            });
        }
    }

    /**
     * Defaults to true when there are no arguments or the key is absent. The value is passed to
     * the pager adapter.
     */
    private boolean isSupportBlankSelection() {
        return getArguments() == null || getArguments().getBoolean("Key.Is.Support.Selection.Blank", true);
    }

    /**
     * Player position from the arguments, or 0 without arguments. It is forwarded to the preview,
     * cut and import screens.
     */
    private long getCurrentPosition() {
        return getArguments() != null ? getArguments().getLong("Key.Player.Current.Position", 0) : 0;
    }

    /**
     * Gives a cut screen that is already in the activity when the view is created the same result
     * handler that showVideoCutSectionFragment sets.
     */
    private void setupCutCallback() {
        Fragment fragment = FragmentUtils.findFragment(activity, VideoCutFragment.class);
        if (fragment instanceof VideoCutFragment) {
            ((VideoCutFragment) fragment).setResultCallback(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    presenter.applySelection(true, null, false);
                }
            });
        }
    }

    /**
     * The presenter must exist before this runs, since it supplies the default when there is no
     * saved state or the key is missing.
     */
    private String getPreferredDirectory(Bundle savedInstanceState) {
        return savedInstanceState != null ? savedInstanceState.getString("mPreferredDirectory", presenter.getDefaultName()) : presenter.getDefaultName();
    }

    /**
     * Defaults to tab 0, the video tab in openSystemPicker, when nothing was saved.
     */
    private int getAppWallType(Bundle savedInstanceState) {
        return savedInstanceState != null ? savedInstanceState.getInt("mAppWallType", 0) : 0;
    }

    /**
     * setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to its
     * minimum size first; without them the arrow would be drawn at zero size. anchorView is not
     * read.
     */
    private void updateExpandArrow(View anchorView, boolean isExpand) {
        Drawable arrow = getResources().getDrawable(isExpand ? DrawableIds.arrow_expanded : DrawableIds.arrow_collapsed);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        directoryTitleView.setCompoundDrawables(null, null, arrow, null);
    }

    /**
     * Builds a new page adapter on the child fragment manager and restores the saved tab. It then
     * listens for page changes to redraw the new page, reapply any visible search text and record
     * the index.
     */
    private void setupViewPager() {
        pagerAdapter = new MediaPagerAdapter(context, getChildFragmentManager(), isSupportBlankSelection(), onlyVideo);
        viewPager.setAdapter(pagerAdapter);
        selectTab(selectedTabIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                notifyTabAdapter(position);
                if (searchEditText.getVisibility() == View.VISIBLE) {
                    applySearchKeyword(searchEditText.getText().toString());
                }
                selectedTabIndex = position;
            }
        });
    }

    /**
     * Does nothing when the tab is already selected or when the index has no tab, because getTabAt
     * returns null then.
     */
    public void selectTab(int tabIndex) {
        if (tabLayout.getSelectedTabPosition() != tabIndex) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
            if (tab != null) {
                tab.select();
            }
        }
    }

    /**
     * Redraws the strip, recounts from the list and enables next only when something is selected.
     */
    public void refreshList() {
        if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
        }
        updateSelectedCount(false);
        nextButton.setEnabled(selectedItems != null && !selectedItems.isEmpty());
    }

    /**
     * Runs on each permission-granted path, and each call builds a new adapter.
     */
    private void loadMediaTabs() {
        setupViewPager();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        bindViews(v);
        v.setOnTouchListener(this);
        Bundle bundle = getArguments();
        // onlyVideo comes from the arguments under this key, not from saved state.
        onlyVideo = bundle != null && bundle.getBoolean("pVo89D");
        // Done before the rationale cleanup and the permission request, so a cut screen that is
        // already present gets its handler.
        setupCutCallback();
        finishAllowStorageFragment();

        itemView = activity.findViewById(ViewIds.item_view);
        titleText = activity.findViewById(ViewIds.title_text);
        subtitleView = activity.findViewById(ViewIds.subtitle_text);
        // The timeline is only looked up when the presenter is not in grid mode.
        if (!presenter.shouldUseGrid()) {
            timelineSeekBar = activity.findViewById(ViewIds.timeline_seek_bar);
        }
        selectedTabIndex = getAppWallType(savedInstanceState);
        preferredDirectory = getPreferredDirectory(savedInstanceState);
        // notifySizeChanged posts to this hub, so it only works after this assignment.
        eventBus = EventHub.getInstance();
        tabLayout.addOnTabSelectedListener(this);
        // The tabs are linked to the pager before permission is asked, and the pager gets its
        // adapter only later in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
        backButton.setOnClickListener(this);
        directoryTitleView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        // The directory title may grow to the full screen width.
        directoryTitleView.setMaxWidth(ScreenUtils.getScreenWidth(context));
        hintView.setShadowLayer(Utils.dpToPx(context, 6.0f), 0.0f, 0.0f, Color.BLACK);
        directoryListLayout.setOnExpandListener((anchorView, isExpand) -> updateExpandArrow(anchorView, isExpand));
        // When permission is already held, the pages are built right here. Otherwise the rationale
        // screen takes over.
        requestStoragePermission();
        ViewUtils.setVisible(nextButton, !isSelectMediaMode() && !onlyVideo);
        ViewUtils.setVisible(tabLayout, !onlyVideo);
        ViewUtils.setVisible(bottomBar, !onlyVideo);
        // Taps on the add button are throttled to one per second and open the picker for the tab
        // selected at tap time.
        ClickUtils.throttleClicks(addMediaButton, 1L, TimeUnit.SECONDS).subscribe(new ClickCallback<Void>() {

            @Override
            public void accept(Void aVoid) {
                openSystemPicker(tabLayout.getSelectedTabPosition());
            }
        });
        directoryTitleView.setText(presenter.getDisplayTitle(preferredDirectory));
        // In a fresh instance selectedItems is still null here, so the text shows zero counts and
        // next starts disabled.
        updateSelectedCount(false);
        nextButton.setEnabled(selectedItems != null && !selectedItems.isEmpty());
    }

    /**
     * Shows selectedItems as a horizontal strip. An ItemTouchHelper with GridDragCallback lets the
     * user drag items to reorder them, and moves reach onItemMoved. This fragment is passed to the
     * adapter as three of its listeners.
     */
    private void setupSelectedRecyclerView() {
        selectedMediaList.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new ReorderableAdapter(selectedItems, getActivity(), this, this, this);
        selectedMediaList.setAdapter(selectedAdapter);
        GridDragCallback callback = new GridDragCallback(selectedAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(selectedMediaList);
    }

    /**
     * Recomputes selectedImageCount from the list unless increase is true, in which case the
     * running counter kept by onSelectionChanged is trusted as is. Only a mime type equal to "image/"
     * counts, which is the exact value onSelectionChanged writes. Example: five selected items, two
     * tagged "image/", give "3 videos / 2 images".
     */
    private void updateSelectedCount(boolean increase) {
        if (selectedItems != null && !selectedItems.isEmpty() && !increase) {
            int imageCount = 0;
            for (GalleryItem file : selectedItems) {
                if (file != null && "image/".equals(file.getMimeType())) {
                    ++imageCount;
                }
            }
            selectedImageCount = imageCount;
        }
        // Videos are whatever is not counted as an image. For example, 4 items with a counter of 1
        // give 3 videos.
        int videoCount = (selectedItems == null || selectedItems.isEmpty()) ? 0 : selectedItems.size() - selectedImageCount;
        if (selectedItems == null || selectedItems.isEmpty()) {
            // An empty or missing list resets the counter, so the next tap starts from zero.
            selectedImageCount = 0;
        }
        selectedInfoText.setText(String.format("%d %s / %d %s %s", videoCount, getString(PermissionStringRes.video_label), selectedImageCount, getString(PermissionStringRes.image_label), getString(PermissionStringRes.selection_suffix)));
        // The scroll hint is shown only when the strip holds two or more items.
        scrollHintView.setVisibility(selectedItems == null || selectedItems.size() <= 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setNotchInfo(ScreenInfoHolder.NotchInfo event) {
        super.setNotchInfo(event);
        NotchUtils.applyNotch(getView(), event);
        themeStyle = event.getNotchHeight();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only on recreation: permission is checked again, which may rebuild the pager.
        if (savedInstanceState != null) {
            requestStoragePermission();
            Logger.d(tag, "VideoSelectionFragment onViewStateRestored:" + (selectedItems == null));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("onlyVideo", onlyVideo);
        outState.putString("mPreferredDirectory", preferredDirectory);
        outState.putInt("mAppWallType", tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onConfirmResult(int requestCode, Bundle result) {
        if (requestCode == 4115) {
            presenter.applySelection(true, selectedItems, false);
        }
    }

    @Override
    public void onCancelResult(int requestCode) {
        if (requestCode == 4115) {
            presenter.applySelection(true, null, false);
        }
    }

    @Override
    public void showExamineFailedFragment(int compatibleItems) {
        if (isSelectMediaMode()) {
            presenter.applySelection(true, null, false);
            return;
        }
        if (FragmentUtils.hasFragment(activity, ExamineFailedFragment.class)) {
            return;
        }
        try {
            ExamineFailedFragment fragment = (ExamineFailedFragment) Fragment.instantiate(context,
                ExamineFailedFragment.class.getName(), BundleBuilder.create().putInt("Key.Examine.Failed.Count", compatibleItems).build());
            fragment.setTargetFragment(this, 4115);
            fragment.show(activity.getSupportFragmentManager(), ExamineFailedFragment.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("VideoSelectionFragment", "showConfirmExamineFragment occur exception", e);
        }
    }

    @Override
    public void onItemClicked(GalleryItem videoFile) {
        // This click path only runs in video-only mode; onSelectionChanged handles the other mode.
        if (!onlyVideo) return;
        if (FragmentUtils.hasFragment(activity, VideoImportFragment.class)) {
            return;
        }
        // Ignored while the progress bar marks the fragment as busy.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // The shorter side must be at least 240. For example, 320x180 gives 180 and is rejected
        // with a toast, while 426x240 is accepted.
        if (Math.min(videoFile.getWidth(), videoFile.getHeight()) < 240) {
            ToastHelper.showResource(context, PermissionStringRes.resolution_too_low, Toast.LENGTH_SHORT);
            return;
        }
        // The keyboard is hidden before the presenter handles the file.
        KeyboardUtils.toggleKeyboard(searchEditText, false);
        FileLogger.d(tag, "is BaseFile selected:" + videoFile.isSelected());
        presenter.tryAddMedia(videoFile);
    }

    @Override
    public void loadThumbnail(GalleryItem item, ImageView imageView, int width, int height) {
        // Thumbnail loading is left to the presenter.
        presenter.loadThumbnail(item, imageView, width, height);
    }

    @Override
    public void onSelectionChanged(GalleryItem item, List<GalleryItem> dataList) {
        // Returns in video-only mode, where onItemClicked handles selection instead.
        if (onlyVideo) return;
        if (FragmentUtils.hasFragment(activity, VideoImportFragment.class)) {
            Logger.d(tag, "Import is already open, no longer processing subsequent events");
            return;
        }
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // The first page list that arrives becomes the shared selection list, and the strip is
        // built over it once.
        if (dataList != null && selectedItems == null) {
            selectedItems = dataList;
            setupSelectedRecyclerView();
        }
        // The page decides the type: page 0 tags the item "video/" and any later page tags it
        // "image/". For image pages the counter follows the item's flag as it is before the
        // presenter call, so an unselected item adds one and a selected one subtracts one.
        int p = viewPager.getCurrentItem();
        String mimeType = "video/";
        if (p > 0) {
            if (!item.isSelected()) {
                ++selectedImageCount;
            } else {
                --selectedImageCount;
            }
            mimeType = "image/";
        } else {
            mimeType = "video/";
        }
        item.setMimeType(mimeType);
        // When the presenter refuses, the item is taken out of the shared list and the counter is
        // recounted from that list.
        if (!presenter.tryAddMedia(item)) {
            if (selectedItems != null) {
                selectedItems.remove(item);
            }
            updateSelectedCount(false);
            return;
        }
        // On success the running counter is kept as it is.
        updateSelectedCount(true);
        RecyclerView.Adapter adapter = selectedAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        nextButton.setEnabled(selectedItems != null && !selectedItems.isEmpty());
        // With more than three items, the strip scrolls to the last one.
        if (selectedAdapter != null && selectedAdapter.getItemCount() > 3) {
            selectedMediaList.scrollToPosition(selectedAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onItemRemoved(GalleryItem item) {
        // The next button's state is computed before the presenter call.
        nextButton.setEnabled(selectedItems != null && !selectedItems.isEmpty());
        // When the presenter returns false, the counts and flags stay as they are.
        if (!presenter.tryAddMedia(item)) {
            return;
        }
        if (item.getMimeType().startsWith("image/")) {
            --selectedImageCount;
        }
        updateSelectedCount(false);
        if (item.isSelected()) {
            item.setSelected(false);
        }
        // Only the page currently shown gets its copy of the item unselected.
        unselectItem(viewPager.getCurrentItem(), item);
    }

    @Override
    public void setSelectionMode(boolean enable) {
        // Turns pager swiping on or off.
        viewPager.setEnableScroll(enable);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Code 1001 is the code used by showPermissionRationale, and a grant for it builds the
        // pages.
        if (requestCode == 1001) {
            loadMediaTabs();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Runs only when EasyPermissions reports that a permission was permanently denied. Both
        // buttons then open the app's settings, and if no rationale screen can be shown, settings
        // open directly.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AllowStorageFragment fragment = getAllowStorageFragment();
            if (fragment != null) {
                fragment.setCallback(new AllowStorageFragment.Callback() {
                    @Override
                    public void onAllow() {
                        FragmentUtils.openAppSettings(activity);
                    }

                    @Override
                    public void onDeny() {
                        FragmentUtils.openAppSettings(activity);
                    }
                });
            } else {
                FragmentUtils.openAppSettings(activity);
            }
        }
        Logger.d(tag, "onPermissionsDenied");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Back closes, in this order: the overlay, then the search bar, then the directory list.
        // If none of these is open, the selection is cancelled. The method always returns true.
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
            return true;
        }
        if (hideSearchBar()) {
            return true;
        }
        if (directoryListLayout.getVisibility() == View.VISIBLE) {
            directoryListLayout.collapse();
        } else {
            presenter.cancelSelection();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while busy.
        if (progressBar.getVisibility() == View.VISIBLE) return;
        int id = v.getId();
        if (id == ViewIds.back_button) {
            if (hideSearchBar()) {
                return;
            }
            presenter.cancelSelection();
        } else if (id == ViewIds.add_media_button) {
            openSystemPicker(tabLayout.getSelectedTabPosition());
        } else if (id == ViewIds.directory_title) {
            directoryListLayout.toggle();
        } else if (id == ViewIds.next_button) {
            // Applies the current selection and puts "Key.Do.Next.Edit" into the host activity's
            // intent.
            presenter.applySelection(false, selectedItems, false);
            Intent intent = activity.getIntent();
            if (intent != null) {
                intent.putExtra("Key.Do.Next.Edit", true);
            }
        } else if (id == ViewIds.search_button) {
            // An open directory list is collapsed before the search bar appears.
            View llDirectory = directoryListLayout;
            if (llDirectory != null && llDirectory.getVisibility() == View.VISIBLE) {
                directoryListLayout.collapse();
            }
            showSearchBar();
        }
    }

    // The pages' long press shows the held item in the press preview; releasing closes it.
    @Override
    public void addItem(GalleryItem item) {
        // Chooses the video or image preview by the item's isVideo flag.
        if (item.isVideo()) {
            showVideoPreview(item);
        } else {
            showImagePreview(item);
        }
    }

    @Override
    public void removeItem(GalleryItem item) {
        addItem(item);
    }

    @Override
    public void dismissLoading() {
        // Loading is dismissed by closing whichever preview is open.
        closeMediaFragment();
    }

    // A cell's preview button: the file goes through the import panel.
    @Override
    public void onImageSelected(Uri uri, int clipIndex, boolean forceImport) {
        // Only the Uri is handed on; the clip index and force flag are not used.
        presenter.handleUriSelected(uri);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        // Lets the presenter enable or disable the next button directly.
        nextButton.setEnabled(enabled);
    }

    // Dragging in the strip of picked files changes the order the clips are added in.
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The presenter applies the move from one strip position to another.
        presenter.moveSelectedItem(fromPosition, toPosition);
    }

    // Leaving with nothing picked closes the selection.
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(SelectionCancelEvent event) {
        // Closes the selection as cancelled, so the presenter does not handle any imported media.
        finishVideoSelection(true);
    }

    // Consume all touches so they do not reach the views underneath this fragment.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

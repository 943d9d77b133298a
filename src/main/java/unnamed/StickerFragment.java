/*
 * A fragment page of a sticker picker that shows one of four kinds of content, chosen by its type
 * argument: an emoji list, a grid of images the user picked, recently used stickers, or a
 * downloadable sticker pack. Loading waits until both onViewCreated and setUserVisibleHint have
 * signalled through loadIfReady, and then runs once. A pack page shows remote previews and a
 * download button until StickerDownloadTask fetches and unpacks its zip; after that,
 * loadItems(true) lists the local files. Tapping an item posts a StickerSelectEvent on the default
 * EventBus, while a preference listener and EventHub events refresh the lock and pro styling.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.videoglitch.edit.bean.RecentUriStickerData;
import com.jalralin.videoglitch.edit.bean.StickerData;
import com.torsavia.aorecorder.artboard.sticker.adapter.EmojiAdapter;
import com.torsavia.aorecorder.artboard.sticker.adapter.PickGridAdapter;
import com.torsavia.aorecorder.artboard.sticker.helper.CutoutStickerItemTouchHelperCallBack;
import com.torsavia.aorecorder.artboard.utils.ResourceUtils;
import com.torsavia.aorecorder.common.utils.IOUtils;
import com.torsavia.aorecorder.common.utils.PickerUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for its own emoji and pick adapters and for the drag helper, so the
 * callbacks below all come back into this fragment's state.
 */
public class StickerFragment extends BaseFragment
        implements View.OnClickListener,
        EmojiAdapter.EmojiClickLisenner,
        PickGridAdapter.OnPickClickLisenner,
        CutoutStickerItemTouchHelperCallBack.ItemStateListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set in onViewCreated; together with viewReady it gates loadIfReady.
     */
    protected boolean viewCreated;
    /**
     * Mirrors getUserVisibleHint and is cleared when the page is hidden, so onResume skips its
     * reload check for hidden pages.
     */
    protected boolean viewReady;
    /**
     * Set only after a load pass finishes; a pack page with no stickerData returns before this, so
     * each later call tries again.
     */
    protected boolean dataLoaded;
    private Activity activity;

    private View loadingView;
    private ImageView titleIcon;
    private LinearLayout downloadButton;
    private ImageView lockIcon;
    private GridView gridView;
    private ImageView closeButton;
    private ScrollView scrollView;
    private ProgressBar loadingBar;
    private ProgressBar progressBar;
    private TextView percentText;
    private FrameLayout progressContainer;
    private TextView statusText;
    private View noticeView;
    private ImageView noticeIcon;
    private TextView noticeText;
    private View emptyView;
    private RecyclerView recyclerView;

    private StickerData stickerData;
    /**
     * Selects the page mode ("emoji", "pick", "history" or a pack name) and also names the pack's
     * directory, zip and per-type lock preference.
     */
    private String itemType;
    /**
     * Zero means the normal theme; any other value needs pro for downloading, while the pro
     * drawables are chosen only when the value is exactly 1.
     */
    private int themeType;
    /**
     * Cached from the "bMcDJGFn" preference and updated only by refreshProTheme, which can turn it
     * on but never off.
     */
    private boolean proUnlocked;

    /**
     * Prefix for preview paths and package URLs; set in loadIfReady, so loadItems and
     * StickerDownloadTask depend on that having run.
     */
    private String baseUrl;
    private View rootView;

    private PickGridAdapter pickAdapter;
    /**
     * Screen y at which a dragged pick item counts as over the delete bar; zero means it has not
     * been measured yet, and onDragging measures it lazily.
     */
    private int dragThreshold;
    /**
     * Makes a crossing of dragThreshold vibrate once, until the drag moves back above it.
     */
    private boolean vibrated;
    private Vibrator vibrator;
    private EmojiAdapter emojiAdapter;
    private RecentStickerAdapter recentAdapter;

    // Loads the page content once, after the view exists and the page is visible.
    protected void loadIfReady() {
        // Both flags must be set, which can happen in either order, so whichever of onViewCreated
        // or setUserVisibleHint comes second triggers the load.
        if (!viewCreated || !viewReady) {
            return;
        }
        if (dataLoaded) {
            return;
        }
        // Chooses between a mirror address and a resolved address according to AppPreferences'
        // region check.
        baseUrl = AppPreferences.isChinaRegion(activity) ?
                UrlHelper.toMirrorUrl("https://materials.example/VideoGlitch/") :
                UrlHelper.resolve("https://app.example/VideoGlitch/");

        // Lets onSharedPreferenceChanged restyle the page when the pro flag changes; the listener
        // is removed in onDestroy.
        PrefsUtils.registerListener(this);
        proUnlocked = PrefsUtils.getBoolean("bMcDJGFn", false);

        Bundle args = getArguments();
        if (args != null) {
            stickerData = args.getParcelable("wfFF85sb");
            itemType = args.getString("V83vvnb");
            themeType = args.getInt("icP562oq");
        }
        if ("emoji".equals(itemType)) {
            setupEmojiList();
        } else if ("pick".equals(itemType)) {
            setupPickList();
        } else if ("history".equals(itemType)) {
            showHistory();
        } else {
            if (stickerData == null) {
                return;
            }
            // info.json under the pack directory serves as the marker that the pack is already on
            // disk.
            String infoPath = stickerInfoPath();
            if (FileUtils.exists(infoPath)) {
                // A downloaded pro-theme pack without pro is shown as not downloaded, and its
                // marker is deleted. For example, themeType=1 and proUnlocked=false gives
                // loadItems(false) and removes info.json.
                if (themeType != 0 && !proUnlocked) {
                    loadItems(false);
                    File infoFile = new File(infoPath);
                    infoFile.delete();
                } else {
                    loadItems(true);
                }
            } else {
                loadItems(false);
            }
        }
        dataLoaded = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so binding and EventHub
        // registration happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_sticker, container, false);
            bindViews(rootView);
            EventHub.getInstance().register(this);
        }
        // A view can have only one parent, so the cached root is detached from any earlier
        // container before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onEmojiClick(int offset) {
        if (emojiAdapter == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Redraws the whole list when the adapter asks for it; otherwise only position 0 is
        // redrawn.
        if (emojiAdapter.needsFullRefresh()) {
            emojiAdapter.notifyDataSetChanged();
        } else {
            emojiAdapter.notifyItemChanged(0);
        }
        if (activity != null && !activity.isFinishing()) {
            Uri emojiUri = ResourceUtils.getResourceUri(getActivity(), offset);
            // Emoji are posted at scale 1.0, while all other sources below use 0.6.
            EventBus.getDefault().post(new StickerSelectEvent(emojiUri, "emoji", 1.0f));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("2 notify list:" + itemType);
        // Only pack pages that are loaded, visible and have data are checked again on resume.
        if (TextUtils.isEmpty(itemType) || "pick".equals(itemType) || "emoji".equals(itemType) || !dataLoaded || !viewReady || stickerData == null) {
            return;
        }
        String infoPath = stickerInfoPath();
        // If the marker file is present, the current view is left alone. If it is gone, the page
        // goes back to remote previews with the download button.
        if (FileUtils.exists(infoPath)) {
            return;
        }
        loadItems(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the mode from saved state, though loadIfReady reads it again from the arguments
        // when it runs.
        if (savedInstanceState != null) {
            itemType = savedInstanceState.getString("itemType");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the mode's own adapter is asked to save its state.
        if ("pick".equals(itemType)) {
            if (pickAdapter != null) {
                pickAdapter.saveState();
            }
        } else if ("emoji".equals(itemType)) {
            if (emojiAdapter != null) {
                emojiAdapter.saveState();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("itemType", itemType);
        }
    }

    @Override
    public boolean onItemSwiped(int position) {
        return false;
    }

    @Override
    public boolean moveItem(int position, int offset) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Later isFinishing checks and refreshProTheme use this captured reference.
        activity = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The image cache is cleared on every view teardown, even though rootView itself is kept
        // for reuse.
        ImageCache.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, rather than in onDestroyView, matches the one-time registration in
        // onCreateView and keeps subscriptions for the fragment's whole life.
        PrefsUtils.unregisterListener(this);
        EventHub.getInstance().unregister(this);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycleView);
        titleIcon = view.findViewById(R.id.title_icon);
        loadingBar = view.findViewById(R.id.loadingbar);
        loadingView = view.findViewById(R.id.loadingView);
        scrollView = view.findViewById(R.id.scrollLayout);
        closeButton = view.findViewById(R.id.close);
        progressBar = view.findViewById(R.id.progressbar);
        percentText = view.findViewById(R.id.percent);
        progressContainer = view.findViewById(R.id.percentGroup);
        downloadButton = view.findViewById(R.id.download);
        lockIcon = view.findViewById(R.id.lock);
        statusText = view.findViewById(R.id.status_text);
        gridView = view.findViewById(R.id.gridview);
        noticeView = view.findViewById(R.id.Notice);
        noticeIcon = view.findViewById(R.id.Notice_icon);
        noticeText = view.findViewById(R.id.Notice_text);
        emptyView = view.findViewById(R.id.emptyView);

        // Both buttons route to onClick, but only the download id is acted on there.
        downloadButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private String stickerInfoPath() {
        return StickerPaths.getStickerDir(itemType) + "/info.json";
    }

    /**
     * With autoConfirm true the pack is treated as on disk: the download button and loading view
     * are hidden and local paths are listed. With false, remote preview paths and the download
     * button are shown.
     */
    private void loadItems(boolean autoConfirm) {
        if (!isAdded()) {
            return;
        }
        if (stickerData == null) {
            setGridVisible(true);
            return;
        }
        try {
            // Starts from a known state: list, notice, empty view and progress are hidden before
            // the pack's own views are chosen.
            downloadButton.setVisibility(autoConfirm ? View.GONE : View.VISIBLE);
            loadingView.setVisibility(autoConfirm ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);

            int progressTextColor;
            if (themeType == 0) {
                progressTextColor = getResources().getColor(R.color.text_normal);
            } else {
                progressTextColor = getResources().getColor(R.color.text_pro);
            }
            percentText.setTextColor(progressTextColor);

            // Styling of the download button applies only to packs that are not yet downloaded.
            if (!autoConfirm) {
                if (themeType == 0 || proUnlocked) {
                    int downloadButtonRes = themeType == 1 ?
                            R.drawable.sticker_download_text_button_bg_pro : R.drawable.sticker_download_text_button_bg;
                    downloadButton.setBackground(getResources().getDrawable(downloadButtonRes));

                    int progressBarRes = themeType == 1 ?
                            R.drawable.sticker_downloading_progress_pro : R.drawable.sticker_downloading_progress;
                    progressBar.setProgressDrawable(getResources().getDrawable(progressBarRes));

                    // A locked pack shows the unlock label unless the per-type "GB982brsw"
                    // preference for itemType is set.
                    int requiredPro = stickerData.getIsLock();
                    boolean ignoreLock = PrefsUtils.getBoolean("GB982brsw" + itemType, false);
                    if (requiredPro > 0 && !ignoreLock) {
                        ViewUtils.setVisible(lockIcon, true);
                        statusText.setText(getString(R.string.unlock));
                        statusText.setTextColor(getResources().getColor(R.color.text_pro));
                    } else {
                        ViewUtils.setVisible(lockIcon, false);
                        statusText.setText(getString(R.string.download));
                        statusText.setTextColor(getResources().getColor(
                                themeType == 0 ? R.color.text_normal : R.color.text_pro));
                    }
                } else {
                    ViewUtils.setVisible(lockIcon, false);
                    downloadButton.setBackground(getResources().getDrawable(R.drawable.sticker_download_text_button_bg_pro));
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.sticker_downloading_progress_pro));
                    statusText.setText(getString(R.string.pro_only));
                    statusText.setTextColor(getResources().getColor(R.color.text_pro));
                }
            }

            int itemCount = stickerData.getItemCount();
            // A pack with no items shows the close button and hides the grid.
            if (itemCount <= 0) {
                setGridVisible(true);
                return;
            }
            setGridVisible(false);

            String contentPath = stickerData.getPreviewPath();
            boolean isGif = stickerData.getStickerType() == 1;
            int columns = stickerData.getItemRow();
            // GIF packs always preview from the server, even after download. For example,
            // autoConfirm=true with sticker type 1 still gives baseUrl plus the preview path, and
            // a tap maps to the local file in onGridItemClick.
            String basePath = (!autoConfirm || isGif) ?
                    baseUrl + contentPath :
                    StickerPaths.getStickerDir(itemType);

            List<String> paths = new ArrayList<>(itemCount);
            // Packs whose local files below 10 are zero-padded
            List<String> zeroBasedTypes = new ArrayList<>();
            zeroBasedTypes.add("magazineCover_pro");
            zeroBasedTypes.add("childlikeStickers_pro");
            zeroBasedTypes.add("y2kGuide");

            // Items are numbered from 1, so index 1 becomes "<base>/1" or "<base>/1.gif".
            for (int index = 1; index <= itemCount; index++) {
                if (isGif) {
                    paths.add(basePath + "/" + index + ".gif");
                    continue;
                }

                String assetPath = basePath + "/" + index;
                // Remote previews use bare numbered names with no extension or padding.
                if (!autoConfirm) {
                    paths.add(assetPath);
                    continue;
                }

                // For index 3, "<base>/3" is used if that file exists, otherwise "<base>/3.png".
                if (itemType.equals("painting")) {
                    if (FileUtils.exists(assetPath)) {
                        paths.add(assetPath);
                    } else {
                        paths.add(basePath + "/" + index + ".png");
                    }
                    continue;
                }

                // For index 7 with no "<base>/7", the path is "<base>/07.png"; index 12 becomes
                // "<base>/12.png".
                if (itemType.equals("emoji_heart")) {
                    if (FileUtils.exists(assetPath)) {
                        paths.add(assetPath);
                    } else if (index < 10) {
                        paths.add(basePath + "/0" + index + ".png");
                    } else {
                        paths.add(basePath + "/" + index + ".png");
                    }
                    continue;
                }

                // For a listed type, index 4 with no "<base>/4" becomes "<base>/04"; indexes of 10
                // and above, and all other types, keep the plain number.
                if (!zeroBasedTypes.contains(itemType) || index >= 10 ||
                        FileUtils.exists(assetPath)) {
                    paths.add(assetPath);
                } else {
                    paths.add(basePath + "/0" + index);
                }
            }

            BaseAdapter adapter;
            // Columns come from getItemRow and are used both by the adapter and by the grid's
            // column count.
            if (isGif) {
                adapter = new GifAdapter(getActivity(), this, columns, paths);
            } else {
                adapter = new StickerImageAdapter(getActivity(), this, paths, columns,
                        autoConfirm);
            }
            gridView.setNumColumns(columns);
            gridView.setAdapter(adapter);
            // The lambda captures this pass's paths, so a tap always indexes the list that built
            // the current adapter.
            gridView.setOnItemClickListener((parent, clickedView, position, id) ->
                    onGridItemClick(paths, parent, clickedView, position, id));
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the views keep whatever state was set
            // before the failure.
            e.printStackTrace();
        }
    }

    private void onGridItemClick(List<String> paths, AdapterView<?> parent, View view,
                                 int position, long id) {
        // A visible download button means the pack is not on disk, so there is nothing to add yet.
        if (downloadButton.getVisibility() == View.VISIBLE) {
            return;
        }
        if (paths.isEmpty() || TextUtils.isEmpty(paths.get(position))) {
            return;
        }
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        // A GIF pack's grid plays from the server; a tap adds the downloaded file.
        String path = stickerData.getStickerType() == 1 ?
                StickerPaths.getStickerDir(itemType) + "/" + (position + 1) + ".gif" : paths.get(position);
        // Only files that exist are posted, at scale 0.6 and with itemType as the type.
        if (!FileUtils.exists(path)) {
            return;
        }
        postStickerPath(path, itemType, 0.6f);
    }

    private void onRecentItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the adapter's current list, checks its stored file path, and then posts its Uri
        // with an empty type.
        List<RecentUriStickerData> items = recentAdapter.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        RecentUriStickerData data = items.get(position);
        if (!FileUtils.exists(data.getStickerFilePath())) {
            return;
        }
        postStickerUri(data.mUri, "", 0.6f);
    }

    /**
     * Tries up to three launches in turn, stopping at the first that does not throw: PickerUtils'
     * intent with SPUtils' flag (only when the flag is set), PickerUtils' plain intent, then
     * ACTION_GET_CONTENT.
     */
    private void pickImage(int requestCode) {
        boolean launched = false;
        boolean hasDocument = SPUtils.isUseSamsungGalaxyFlag();
        if (hasDocument) {
            try {
                startActivityForResult(PickerUtils.createPickIntent(getActivity(), "image/*", hasDocument),
                        requestCode);
                launched = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!launched) {
            try {
                startActivityForResult(PickerUtils.createPickIntent(getActivity(), "image/*", false),
                        requestCode);
                launched = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!launched) {
            try {
                openContentPicker(requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared after every attempt, whatever the outcome.
        SPUtils.setUseSamsungGalaxyFlag(false);
    }

    private void openContentPicker(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Launches only if some activity can handle the intent; otherwise nothing happens and no
        // result comes back.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }
    }

    private void setupEmojiList() {
        if (!isAdded()) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The last stored emoji value, or null if none is stored, is passed to the adapter.
        String lastEmoji = SPUtils.getDefaultString("ST190jc", null);
        emojiAdapter = new EmojiAdapter(getActivity(), this, lastEmoji, this);
        recyclerView.setAdapter(emojiAdapter);
    }

    /**
     * Called both from loadIfReady and on a tab event, so the recent grid is rebuilt each time.
     */
    private void showHistory() {
        if (!isAdded()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);
        showRecentStickers();
    }

    private void showRecentStickers() {
        loadingBar.setVisibility(View.GONE);
        List<RecentUriStickerData> items = RecentStickerManager.getRecentStickers();
        // With no recent items only the empty view is shown, and the grid keeps whatever
        // visibility it had.
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        gridView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The adapter is given only the fragment and the activity, not the items list read above.
        recentAdapter = new RecentStickerAdapter(this, getActivity());
        gridView.setNumColumns(4);
        gridView.setAdapter(recentAdapter);
        gridView.setOnItemClickListener((parent, clickedView, position, id) ->
                onRecentItemClick(parent, clickedView, position, id));
    }

    private void setupPickList() {
        if (!isAdded()) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        String lastPath = SPUtils.getDefaultString("pc961UKdf", null);
        // The adapter receives noticeView and this fragment as its click listener; position 0 with
        // an empty path serves as the add slot in onPickClick.
        pickAdapter = new PickGridAdapter(getActivity(), this, noticeView, lastPath, this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(pickAdapter);
        // The cast requires recyclerView's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.pick_list_bottom_margin);
        recyclerView.setLayoutParams(params);

        // Drag callbacks from this helper arrive in onItemSelected, onDragging and onDragFinished.
        CutoutStickerItemTouchHelperCallBack dragCallback = new CutoutStickerItemTouchHelperCallBack(this);
        new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);
    }

    /**
     * The flag shows the close button and hides the grid, so passing true leaves the grid hidden.
     */
    private void setGridVisible(boolean visible) {
        ViewUtils.setVisible(closeButton, visible);
        ViewUtils.setVisible(gridView, !visible);
    }

    @Override
    public void onPickClick(int position) {
        if (!isAdded()) {
            return;
        }
        if (pickAdapter == null) {
            return;
        }
        List<String> items = pickAdapter.getPaths();
        // An empty first entry is the add slot and opens the image picker; the request code 22331
        // is matched in onActivityResult.
        if (position == 0 && TextUtils.isEmpty(items.get(0))) {
            pickImage(22331);
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String path = items.get(position);
        if (!FileUtils.exists(path)) {
            return;
        }
        postStickerPath(path, itemType, 0.6f);
    }

    @Override
    public void onItemSelected() {
        // Puts the notice bar into its normal drag hint while an item is held.
        noticeView.setBackgroundColor(getResources().getColor(R.color.notice_normal));
        noticeIcon.setVisibility(View.VISIBLE);
        noticeText.setText(getString(R.string.drag_here_to_delete));
    }

    @Override
    public void onDragFinished(int position, int totalDelta) {
        // Position 0 and out-of-range positions are never removed, which keeps the first entry in
        // place.
        if (pickAdapter == null || position <= 0 || position >= pickAdapter.getPaths().size()) {
            return;
        }
        noticeView.setBackgroundColor(getResources().getColor(R.color.notice_delete));
        noticeIcon.setVisibility(View.GONE);
        noticeText.setText(getString(R.string.release_to_delete));
        // Removal happens only when the drag delta reaches dragThreshold; smaller drops leave the
        // list as it is.
        if (totalDelta < dragThreshold) {
            return;
        }
        pickAdapter.getPaths().remove(position);
        pickAdapter.notifyDataSetChanged();
        // Once a single entry remains, the notice bar is hidden.
        if (pickAdapter.getPaths().size() == 1) {
            noticeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDragging(int position) {
        if (!isAdded()) {
            return;
        }
        if (dragThreshold == 0) {
            int[] location = new int[2];
            noticeView.getLocationOnScreen(location);
            // For example, a notice bar top at y=1800, 45dp at density 3 (135px) and a 75px status
            // bar give 1800 - 135 - 75 = 1590.
            dragThreshold = location[1] - ViewUtils.dpToPx(getActivity(), 45.0f) -
                    ViewUtils.getStatusBarHeight(getActivity().getResources());
        }
        // Moving back above the threshold re-arms the vibration, so each new crossing vibrates for
        // 100ms once.
        if (position < dragThreshold) {
            vibrated = false;
        } else {
            if (vibrator == null) {
                vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (!vibrated) {
                vibrator.vibrate(100L);
                vibrated = true;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks or empty results go
        // straight to the superclass.
        if (requestCode == 22331 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri uri;
                if ((uri = data.getData()) != null) {
                    // When the fragment is no longer attached, this returns without passing the
                    // result to the superclass.
                    if (!isAdded()) {
                        return;
                    }
                    String path = UriPathUtils.getFilePath(getActivity(), uri);
                    // An image that fails the check falls through to the superclass call below.
                    if (StorageUtils.isValidImage(path, false)) {
                        if (activity != null && !activity.isFinishing()) {
                            if (pickAdapter != null) {
                                // A picked image is added to the pick list, shown with the notice
                                // bar, and posted right away.
                                pickAdapter.addPath(path);
                            }
                            if (noticeView.getVisibility() == View.GONE) {
                                noticeView.setVisibility(View.VISIBLE);
                            }
                            postStickerPath(path, itemType, 0.6f);
                        }
                        return;
                    }
                }
            } catch (Exception ignored) {
            } catch (OutOfMemoryError ignored) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: pro gate, network, free storage, pack lock, and only then the
        // download starts.
        if (view.getId() == R.id.download) {
            if (!isAdded()) {
                return;
            }
            if (themeType != 0 && !proUnlocked) {
                // Without pro on a pro-theme pack, the code routes to EditRouter and logs an
                // analytics event instead of downloading.
                EditRouter.sourceType = 10;
                EditRouter.navigate(0);
                Analytics.logEvent(getActivity(), "StickerUnlockPro", String.valueOf(41428));
                return;
            }
            if (!NetworkUtils.isConnected(AppContext.getContext())) {
                ToastUtils.showText(getString(R.string.no_network));
                return;
            }
            // Compares StorageUtils.getFreeSpace() with 10.0 and refuses to download below it.
            if (StorageUtils.getFreeSpace() < 10.0f) {
                ToastUtils.showText(getString(R.string.storage_insufficient));
                return;
            }
            // A locked pack posts StickerUnlockEvent for itemType and stops; the download goes
            // ahead only once the per-type preference is set.
            if (stickerData.getIsLock() > 0 && !proUnlocked) {
                boolean ignoreLock = PrefsUtils.getBoolean("GB982brsw" + itemType, false);
                if (!ignoreLock) {
                    EventHub.getInstance().post(new StickerUnlockEvent(itemType));
                    return;
                }
            }
            // The button is swapped for a progress bar starting at 0%, which the callback below
            // updates.
            downloadButton.setVisibility(View.GONE);
            String initialPercent = String.format("%d%%", 0);
            percentText.setText(initialPercent);
            progressBar.setProgress(0);
            progressContainer.setVisibility(View.VISIBLE);
            // itemType is passed as the zip name, so the archive and its unpacked folder are named
            // after the page type.
            StickerDownloadTask task = new StickerDownloadTask(getActivity(), stickerData, itemType, new DownloadCallback() {
                private void updateProgress(float progress) {
                    // The progress fraction is turned into a whole percent: 0.425 becomes 42 and
                    // shows "42%".
                    progressBar.setProgress((int) (progress * 100.0f));
                    percentText.setText(String.format("%d%%", progressBar.getProgress()));
                }

                @Override
                public void onProgress(Activity activity, float progress) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // onProgress is called from the background thread, so the view update is
                    // posted to the main executor.
                    ContextCompat.getMainExecutor(AppContext.getContext()).execute(() -> updateProgress(progress));
                }

                @Override
                public void onFinished(Activity activity, Boolean success) {
                    // A null activity means the weak reference was cleared, and the result is
                    // dropped.
                    if (activity == null) {
                        return;
                    }
                    if (!isAdded()) {
                        return;
                    }
                    // A result other than TRUE resets the UI (a null result is a failure); a pack
                    // that was fetched and unpacked shows its local items.
                    if (!Boolean.TRUE.equals(success)) {
                        resetProgress();
                    } else {
                        loadItems(true);
                    }
                }
            });
            task.execute();
        }
    }

    private void resetProgress() {
        // Resets the bar to 0%, shows the failure toast, and puts the page back into its
        // not-downloaded state.
        String zero = String.format("%d%%", 0);
        percentText.setText(zero);
        progressBar.setProgress(0);
        ToastUtils.showResource(R.string.download_failed);
        loadItems(false);
    }

    @Subscribe
    public void onEvent(StickerUnlockEvent event) {
        String eventType = event.itemType;
        // Reacts only to events for this page's own type.
        if (eventType.equals(itemType)) {
            int unlock = stickerData.getIsLock();
            boolean ignored = PrefsUtils.getBoolean("GB982brsw" + itemType, false);
            // Once the lock is waived for a locked pack, the lock icon is hidden and the download
            // label is shown, always in the pro text color.
            if (ignored && unlock > 0) {
                ViewUtils.setVisible(lockIcon, false);
                statusText.setText(getString(R.string.download));
                statusText.setTextColor(getResources().getColor(R.color.text_pro));
            }
        }
    }

    @Subscribe
    public void onEvent(TabSelectEvent event) {
        // On a type-1 tab event, only pages created as "history" rebuild their recent grid from
        // RecentStickerManager.
        if (event.type == 1) {
            Bundle args = getArguments();
            if (args != null) {
                String type = args.getString("V83vvnb");
                if (!TextUtils.isEmpty(type) && "history".equals(type) && isAdded()) {
                    showHistory();
                }
            }
        }
    }

    private void postStickerPath(String path, String type, float scale) {
        EventBus bus = EventBus.getDefault();
        // File paths are turned into a Uri through PathUtils, so subscribers always receive a Uri.
        Uri uri = PathUtils.getUriFromPath(path);
        bus.post(new StickerSelectEvent(uri, type, scale));
    }

    private void postStickerUri(Uri uri, String type, float scale) {
        EventBus.getDefault().post(new StickerSelectEvent(uri, type, scale));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Only the "bMcDJGFn" key triggers a restyle; other preference changes are ignored.
        if (TextUtils.equals(key, "bMcDJGFn")) {
            refreshProTheme();
        }
    }

    private void refreshProTheme() {
        // Runs only while pro is still off, so it acts at most once per fragment after pro turns
        // on.
        if (proUnlocked || !isAdded() || activity == null) {
            return;
        }
        proUnlocked = PrefsUtils.getBoolean("bMcDJGFn", false);
        if (!proUnlocked) {
            return;
        }
        // Restyles the button, the progress bar and the label for download, without re-checking
        // the pack lock.
        int normalRes = themeType == 0 ?
                R.drawable.sticker_download_text_button_bg : R.drawable.sticker_download_text_button_bg_pro;
        downloadButton.setBackground(activity.getResources().getDrawable(normalRes));

        int progressRes = themeType == 0 ?
                R.drawable.sticker_downloading_progress : R.drawable.sticker_downloading_progress_pro;
        progressBar.setProgressDrawable(activity.getResources().getDrawable(progressRes));

        statusText.setText(getString(R.string.download));
        statusText.setTextColor(getResources().getColor(
                themeType == 0 ? R.color.text_normal : R.color.text_pro));
    }

    /**
     * These argument keys must match the ones read in loadIfReady and onEvent(TabSelectEvent).
     */
    public static StickerFragment newInstance(StickerData data, String type, int theme) {
        Bundle args = new Bundle();
        args.putParcelable("wfFF85sb", data);
        args.putString("V83vvnb", type);
        args.putInt("icP562oq", theme);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // When getUserVisibleHint() holds, the page is marked ready and loading is attempted. Otherwise readiness
        // is cleared, so a later load waits for it to return.
        super.setUserVisibleHint(visible);
        if (getUserVisibleHint()) {
            viewReady = true;
            loadIfReady();
        } else {
            viewReady = false;
        }
    }

    /**
     * The activity comes from a WeakReference and may be null; onProgress runs on the worker
     * thread and onFinished on the main thread.
     */
    interface DownloadCallback {
        void onFinished(Activity activity, Boolean success);

        void onProgress(Activity activity, float progress);
    }

    @SuppressLint("StaticFieldLeak")
    class StickerDownloadTask extends AsyncTask<Void, Void, Boolean> {
        private DownloadCallback callback;
        private StickerData stickerData;
        private String zipName;
        private WeakReference<Activity> activityRef;

        StickerDownloadTask(Activity activity, StickerData data, String zipName, DownloadCallback callback) {
            this.stickerData = data;
            this.callback = callback;
            this.zipName = zipName;
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The unpack folder is the zip path with ".zip" stripped; a path ".../name.zip"
            // unpacks into ".../name".
            String zipPath = StickerPaths.getFilePath(5, zipName + ".zip");
            String unzipPath = zipPath.substring(0, zipPath.length() - 4);
            File zipFile = new File(zipPath);
            File parent = zipFile.getParentFile();
            // If the parent directory is missing and cannot be created, the task fails before any
            // network work.
            if (!parent.exists() && !parent.mkdirs()) {
                return false;
            }
            // Any earlier zip is removed so that the later renameTo onto zipPath can succeed.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            FileUtils.createDir(unzipPath);
            // The download goes to a dot-prefixed temp file and is renamed only after the size
            // check, so a partial download never sits at zipPath.
            File tmpFile = new File(parent, "." + zipName + ".zip");
            InputStream input = null;
            OutputStream output = null;
            try {
                try {
                    String packageUrl = baseUrl + stickerData.getPackageURL();
                    URL url = new URL(packageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // Both connect and read wait up to 30 seconds before the connection throws and
                    // the task returns false.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    input = connection.getInputStream();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                if (input == null) {
                    return false;
                }
                try {
                    output = new FileOutputStream(tmpFile);
                    byte[] buffer = new byte[8192];
                    callback.onProgress(activityRef.get(), 0.0f);
                    int totalRead = 0;
                    while (true) {
                        int bytesRead = input.read(buffer);
                        if (bytesRead < 0) {
                            break;
                        }
                        output.write(buffer, 0, bytesRead);
                        totalRead += bytesRead;
                        // Progress is bytes read over the declared package size; 4096 of 16384
                        // bytes gives 0.25.
                        float progress = totalRead * 1.0f / stickerData.getPackageSize();
                        callback.onProgress(activityRef.get(), progress);
                    }
                    // Success needs tmpFile's length to match getPackageSize(); the complete zip
                    // then takes its name and is unpacked into the pack's folder.
                    return tmpFile.length() == stickerData.getPackageSize() && tmpFile.renameTo(zipFile)
                            && UnzipManager.getInstance().unzip(zipPath, unzipPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // The output stream is closed before the result is returned, and a close
                    // failure is ignored.
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // The input stream is closed on every path, including the early returns above.
                IOUtils.closeQuietly(input);
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Runs on the main thread and passes the possibly-null activity and the result to the
            // callback.
            callback.onFinished(activityRef.get(), success);
        }
    }
}

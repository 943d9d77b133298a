/*
 * Lists videos by directory in a three-column grid and turns the chosen video into audio. The
 * presenter fills the grid through showDirectories and serves thumbnails for both adapters through
 * loadThumbnail. Tapping a video calls presenter.extractAudio. The other item callback opens a
 * VideoEditFragment preview, which the touch listener pops again on the next ACTION_UP or
 * ACTION_CANCEL. The collapsible directory list swaps the grid's videos and stores the chosen
 * path. The pick button starts a system picker whose result goes to presenter.importVideo. While
 * progressBar is visible, taps and directory changes are ignored.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jalralin.appwall.DirectoryListLayout;
import com.jalralin.appwall.adapter.DirectoryWallAdapter;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.instashot.adapter.base.XBaseAdapter;
import com.jalralin.instashot.fragment.video.BasePresenterFragment;
import com.jalralin.instashot.widget.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoPickerFragment extends BasePresenterFragment<VideoToAudioSelectionView, VideoToAudioSelectionPresenter> implements
        VideoToAudioSelectionView, ImageLoader<GalleryItem>, View.OnClickListener, DirectoryListLayout.OnExpandListener {
    /**
     * Log tag for tracing onActivityResult.
     */
    private final String TAG = "VideoPickerFragment";

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_picker;
    }

    /**
     * collapseRunnable carries on from 180 to 360 degrees, which looks the same as 0. As a result
     * the arrow turns the same way on every toggle, and the next expand can restart from 0 without
     * a visible jump.
     */
    private Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            //沿rotation播放动画，起始值为0到180度
            ObjectAnimator.ofFloat(arrowImage, "rotation", 0, 180).setDuration(100).start();
        }
    };

    private Runnable collapseRunnable = new Runnable() {
        @Override
        public void run() {
            //沿rotation播放动画，起始值为180到360度
            ObjectAnimator.ofFloat(arrowImage, "rotation", 180, 360).setDuration(100).start();
        }
    };

    private MyRecyclerView directoryRecyclerView;
    private RecyclerView videoRecyclerView;

    private AppCompatTextView emptyView;
    private AppCompatTextView directoryTitleText;

    private DirectoryListLayout directoryListLayout;
    private VideoGridAdapter videoAdapter;
    private XBaseAdapter<DirectoryInfo<GalleryItem>> directoryAdapter;
    private AppCompatImageView arrowImage;
    private AppCompatImageView closeButton;
    private AppCompatImageView guideImage;
    private AppCompatImageView pickVideoButton;
    private ProgressBar progressBar;
    private RelativeLayout directoryToggleLayout;
    private TextView tipText;

    /**
     * Looks up every view the fragment uses. onViewCreated must call it before touching any of
     * these fields.
     */
    private void initViews(View view) {
        videoRecyclerView = (RecyclerView) view.findViewById(R.id.video_list);
        arrowImage = (AppCompatImageView) view.findViewById(R.id.directory_arrow);
        emptyView = (AppCompatTextView) view.findViewById(R.id.empty_text);

        directoryRecyclerView = (MyRecyclerView) view.findViewById(R.id.directory_list);
        directoryListLayout = (DirectoryListLayout) view.findViewById(R.id.directory_list_layout);
        directoryTitleText = (AppCompatTextView) view.findViewById(R.id.directory_title);
        pickVideoButton = (AppCompatImageView) view.findViewById(R.id.pick_video_button);
        closeButton = (AppCompatImageView) view.findViewById(R.id.close_button);
        tipText = (TextView) view.findViewById(R.id.tip_text);

        directoryToggleLayout = (RelativeLayout) view.findViewById(R.id.directory_toggle_layout);
        guideImage = (AppCompatImageView) view.findViewById(R.id.guide_image);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    }

    @Override
    protected VideoToAudioSelectionPresenter createPresenter(VideoToAudioSelectionView view) {
        return new VideoToAudioSelectionPresenter(view);
    }

    @Override
    public void showProgress(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        // Visibility is changed only when it differs. The visible bar also acts as the busy flag
        // that the click and touch handlers check.
        if (visibility != progressBar.getVisibility()) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void showDirectories(List<DirectoryInfo<GalleryItem>> infoList) {
        // setListHeight is given the number of directories.
        directoryListLayout.setListHeight(infoList.size());
        directoryAdapter.setNewData(infoList);
        // When there are no directories, the grid is left as it is and only the empty text
        // changes.
        if (infoList.size() > 0) {
            // The presenter chooses the default directory; if it finds none, the grid is given
            // null.
            DirectoryInfo<GalleryItem> def = presenter.findDefaultItem(infoList);
            videoAdapter.setVideos(def != null ? def.getVideos() : null);

            String defaultName = presenter.getDefaultPath();
            directoryTitleText.setText(presenter.getDisplayName(defaultName));
        }
        setEmptyViewVisibility(infoList.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    private void setEmptyViewVisibility(int visibility) {
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    /**
     * Both adapters were built with this fragment as their loader, so every thumbnail request
     * arrives here and is handed to the presenter.
     */
    @Override
    public void loadThumbnail(GalleryItem item, ImageView imageView, int width, int height) {
        presenter.loadThumbnail(item, imageView, width, height);
    }

    private RecyclerItemListener recyclerItemListener = new RecyclerItemListener() {
        // Set on long click, run once the touch ends
        private Runnable mPendingRunnable;

        // The action is cleared after it runs, so later UP or CANCEL events find nothing left to
        // run.
        private void runPending(String from) {
            if (mPendingRunnable != null) {
                mPendingRunnable.run();
                mPendingRunnable = null;
            }
        }

        private void runPopToPicker() {
            popToPicker();
        }

        // Ignores the event while busy, or when the position has no item. Otherwise it turns the
        // video's path into a file Uri and asks the presenter to extract its audio.
        @Override
        public void bindView(RecyclerView.Adapter holder, View v, int position) {
            if (videoAdapter == null) {
                return;
            }

            if (progressBar.getVisibility() == View.VISIBLE) {
                return;
            }

            GalleryItem video = videoAdapter.getItem(position);
            if (video == null) {
                return;
            }

            presenter.extractAudio(PathUtils.getFileUri(context, video.getPath()));
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // ACTION_DOWN starts a gesture with nothing pending. UP or CANCEL ends the gesture and
            // pops any preview opened during it.
            final int action = e.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                mPendingRunnable = null;
            } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                runPending("onInterceptTouchEvent");
            }
            // While a preview is pending, this listener claims the gesture, so RecyclerView sends
            // the rest of it to onTouchEvent instead of scrolling or passing it to child views.
            // Otherwise the superclass decides.
            if (mPendingRunnable == null && !super.onInterceptTouchEvent(rv, e)) {
                return false;
            }
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            super.onTouchEvent(rv, e);
            // Once a gesture has been intercepted, its end arrives here rather than in
            // onInterceptTouchEvent, so the pending pop has to run here as well.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                runPending("onTouchEvent");
            }
        }

        // Skipped while busy. Otherwise it opens the selected video in a VideoEditFragment preview
        // and arms mPendingRunnable so that the end of the current touch pops the preview again.
        @Override
        public void onViewRecycled(RecyclerView.Adapter holder, View v, int position) {
            super.onViewRecycled(holder, v, position);
            if (progressBar.getVisibility() == View.VISIBLE) {
                return;
            }
            GalleryItem video = videoAdapter.getItem(position);
            if (video != null) {
                openVideoEdit(video);
                mPendingRunnable = this::runPopToPicker;
                Logger.debug(LogTags.VIDEO_PICKER, "onItemLongClick, position=" + position + ", mPendingRunnable="
                        + mPendingRunnable);
            }
        }
    };

    private void openVideoEdit(GalleryItem video) {
        try {
            // The arguments are the video's Uri and a minimum duration of 1,000,000 µs × 0.1 =
            // 100,000 µs, a tenth of a second.
            Bundle args = BundleBuilder.create()
                    .putParcelable("Key.Selected.Uri", PathUtils.getUriFromPath(video.getPath()))
                    .putLong("Key.Min.Support.Duration",
                            (long) (TimeUnit.SECONDS.toMicros(1) * 0.1F))
                    .build();

            // The class name serves as both the fragment's tag and its back-stack entry name.
            fragmentActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, Fragment.instantiate(context, VideoEditFragment.class.getName(), args),
                            VideoEditFragment.class.getName())
                    .addToBackStack(VideoEditFragment.class.getName())
                    .commit();

            // The tip is hidden once a preview has been opened.
            ViewClickUtils.setVisible(tipText, false);
        } catch (Exception e) {
            // Any failure while building or committing the transaction is only printed, and the
            // picker stays as it is.
            e.printStackTrace();
        }
    }

    private void popToPicker() {
        // Nothing can be popped once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }

        if (FragmentUtils.hasFragment(fragmentActivity, VideoEditFragment.class)) {
            FragmentUtils.popBackStackByClass(fragmentActivity, VideoEditFragment.class);
        }
    }

    @Override
    public void setNotchInfo(ScreenInfoHolder.NotchInfo notchInfo) {
        super.setNotchInfo(notchInfo);
        // Also applies the notch info to this fragment's root view.
        NotchUtils.applyNotch(getView(), notchInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes a preview that is still attached whenever the picker returns to the foreground.
        removeEditFragment();
    }

    private void removeEditFragment() {
        if (getActivity() == null) {
            return;
        }
        if (FragmentUtils.hasFragment(fragmentActivity, VideoEditFragment.class)) {
            FragmentUtils.removeFragment(fragmentActivity, VideoEditFragment.class);
        }
    }

    private BaseQuickAdapter.OnItemClickListener directoryItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                return;
            }

            // Positions outside the adapter are ignored.
            if (directoryAdapter != null && position >= 0 && position < directoryAdapter.getItemCount()) {
                DirectoryInfo item = directoryAdapter.getItem(position);
                if (item != null) {
                    videoAdapter.setVideos(item.getVideos());
                    directoryTitleText.setText(presenter.getDisplayName(item.getPath()));

                    // The chosen path is saved as the preferred video directory.
                    AppPreferences.setVideoPreferredDirectory(context, item.getPath());
                }

                // The list collapses after any click in range, even when the item is null.
                if (directoryListLayout != null) {
                    directoryListLayout.collapse();
                }
            }
        }
    };

    @Override
    public void onViewCreated(View v, Bundle savedState) {
        // super runs first. The title set at the end reads the presenter, which must exist by
        // then.
        super.onViewCreated(v, savedState);

        initViews(v);
        // Clears any preview left from an earlier view of this fragment.
        removeEditFragment();

        closeButton.setOnClickListener(this);
        pickVideoButton.setOnClickListener(this);
        directoryToggleLayout.setOnClickListener(this);

        directoryAdapter = new DirectoryWallAdapter(context, this);
        // Both adapters receive this fragment as their thumbnail loader.
        videoAdapter = new VideoGridAdapter(context, new GalleryItemBinder(context, this, null), 1) {};

        directoryRecyclerView.setAdapter(directoryAdapter);
        directoryAdapter.setOnItemClickListener(directoryItemClickListener);

        videoRecyclerView.setAdapter(videoAdapter);
        // This touch listener drives the tap, preview and pop behaviour described above.
        videoRecyclerView.addOnItemTouchListener(recyclerItemListener);

        // Adds 4 dp gaps for three columns, matching the span of the GridLayoutManager set below.
        videoRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dpToPx(context, 4.0f), 3));
        directoryTitleText.setMaxWidth(LayoutUtils.getContentHeight(context));

        // Change animations are turned off so that rebinding an item does not cross-fade it. The
        // cast expects the default animator type.
        RecyclerView.ItemAnimator animator = videoRecyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        videoRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        new ScrollGuide(context, videoRecyclerView, guideImage).show();

        tipText.setShadowLayer(AppUtils.dpToPx(context, 6.0F), 0, 0, Color.BLACK);
        directoryListLayout.setOnExpandListener(this);
        // The tip is shown only while the New_Feature_59 preference flag is enabled.
        ViewClickUtils.setVisible(tipText, AppPreferences.isFlagEnabled(context, "New_Feature_59"));

        // Shows the default directory's name before any directory data arrives.
        String defaultName = presenter.getDefaultPath();
        directoryTitleText.setText(presenter.getDisplayName(defaultName));
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open directory list and consumes the event.
        if (directoryListLayout.getVisibility() == View.VISIBLE) {
            directoryListLayout.collapse();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onExpandStateChanged(View view, boolean isExpand) {
        // Picks the arrow animation that matches the new state of the list.
        Runnable runnable = isExpand ? expandRunnable : collapseRunnable;
        runnable.run();
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while busy.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        int id = view.getId();
        if (id == R.id.close_button) {
            try {
                // Close pops the activity's fragment back stack; any exception is only printed.
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.pick_video_button) {
            // Request code 5 is the value onActivityResult checks for.
            FilePickerUtils.openPicker(this, "video/*", 5);
        } else if (id == R.id.directory_toggle_layout) {
            directoryListLayout.toggle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String str = "onActivityResult: resultCode=" + resultCode;
        Logger.debug(TAG, str);

        if (getActivity() == null) {
            str = "onActivityResult failed: activity == null";
            Logger.debug(TAG, str);
            return;
        }

        // Any result other than this fragment's picker request is ignored.
        if (requestCode != 5) {
            str = "onActivityResult failed, requestCode=" + requestCode;
            Logger.debug(TAG, str);
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            str = "onActivityResult failed: resultCode != Activity.RESULT_OK";
            Logger.debug(TAG, str);
            return;
        }

        // A picker result without a Uri shows a toast as well as being logged.
        if (data == null || data.getData() == null) {
            ToastUtils.show(context, context.getResources().getString(R.string.video_pick_failed), Toast.LENGTH_SHORT);
            str = "onActivityResult failed: data == null";
            Logger.debug(TAG, str);
            return;
        }

        Uri src = data.getData();
        try {
            // Grants read access on the picked Uri to this app's own package. If that throws, the
            // Uri is passed through AppUtils.normalizeUri instead.
            getActivity().grantUriPermission(context.getPackageName(), src, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
            src = AppUtils.normalizeUri(src);
        }

        // A null Uri at this point stops the import.
        if (src == null) {
            return;
        }

        presenter.importVideo(src);
    }

}

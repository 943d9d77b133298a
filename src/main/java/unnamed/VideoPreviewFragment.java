/*
 * Shows a video preview screen that binds the layout's views, forwards surface lifecycle events
 * and clicks to a VideoPreviewPresenter, and exposes view-toggling methods the presenter calls
 * through the StickerEditView interface. The view fields stay null until onViewCreated runs
 * initViews, so the other view methods depend on that having happened. Fragment arguments supply
 * the video path, optional size limits and whether the screen was opened from the main page. That
 * last flag gates the share and info buttons, sharing itself and notch padding. Several interface
 * methods drive views other than their names suggest.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public class VideoPreviewFragment extends BaseMenuHidingFragment<StickerEditView, VideoPreviewPresenter> implements StickerEditView, View.OnClickListener {
    /**
     * Serves both as the log tag and as the page name from getPageName.
     */
    private final String tag = "VideoPreviewFragment";
    private ImageView playPauseButton;
    private SeekBar progressBar;
    private ImageView playIcon;
    private ImageView coverImage;
    private SurfaceView surfaceView;
    private View playArea;
    private LinearLayout bottomBar;
    private ImageView shareButton;
    private ImageView infoButton;
    private LinearLayout controlsLayout;
    private AppCompatImageView backButton;
    private TextView titleView;
    private TextView subtitleView;
    private View transitionView;
    /**
     * The four animations stay null if loading fails in onViewCreated. setLockSelection and
     * setPlayerVisible check for that and then only toggle visibility.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    private Animation showBottomBarAnimation;
    private Animation hideBottomBarAnimation;

    /**
     * Each cast assumes the inflated layout uses these view types for the given ids.
     */
    private void initViews(View view) {
        progressBar = (SeekBar) view.findViewById(IdRes.preview_seek_bar);
        surfaceView = (SurfaceView) view.findViewById(IdRes.preview_surface);
        playIcon = (ImageView) view.findViewById(IdRes.preview_play_icon);
        playPauseButton = (ImageView) view.findViewById(IdRes.preview_play_pause);
        coverImage = (ImageView) view.findViewById(IdRes.preview_cover);
        playArea =  view.findViewById(IdRes.preview_play_area);
        bottomBar = (LinearLayout) view.findViewById(IdRes.preview_bottom_bar);
        backButton = (AppCompatImageView) view.findViewById(IdRes.preview_back);
        titleView = (TextView)  view.findViewById(IdRes.preview_title);
        subtitleView = (TextView) view.findViewById(IdRes.preview_subtitle);
        controlsLayout = (LinearLayout) view.findViewById(IdRes.preview_controls);
        transitionView =  view.findViewById(IdRes.preview_transition);
        infoButton = (ImageView) view.findViewById(IdRes.preview_info);
        shareButton = (ImageView) view.findViewById(IdRes.preview_share);
    }

    /**
     * Always returns a portrait rectangle: width is the shorter screen side and height the longer
     * side minus the status bar. For example, 1080x2400 or 2400x1080 with an 80 px status bar both
     * give (0, 0, 1080, 2320).
     */
    private Rect getScreenRect(Context context) {
        int l = DensityUtils.getScreenWidth(context);
        int m = DensityUtils.getScreenHeight(context);
        int min = Math.min(l, m);
        int max = Math.max(l, m) - DensityUtils.getStatusBarHeight(context);
        return new Rect(0, 0, min, max);
    }

    /**
     * Null when there are no arguments or the path key is absent.
     */
    private String getVideoPath() {
        String str;
        if (getArguments() != null) {
            str = getArguments().getString("Key.Video.Preview.Path");
        } else {
            str = null;
        }
        return str;
    }

    /**
     * -1 marks an absent limit, and getVisibleRect checks for it.
     */
    private int getMaxHeight() {
        if (getArguments() != null) {
            return getArguments().getInt("Key.Preview.Max.Height", -1);
        }
        return -1;
    }

    private int getMaxWidth() {
        if (getArguments() != null) {
            return getArguments().getInt("Key.Preview.Max.Width", -1);
        }
        return -1;
    }

    /**
     * False when there are no arguments or the flag was never set.
     */
    private boolean isFromMain() {
        return getArguments() != null && getArguments().getBoolean("Key.Preview.IsfromMain");
    }

    public VideoPreviewFragment() {
    }

    @Override
    public void setTransitionState(ScreenInfoHolder.NotchInfo notchInfo) {
        super.setTransitionState(notchInfo);
        if (isFromMain()) {
            FragmentStatusHelper.applyNotchPadding(transitionView, notchInfo);
            FragmentStatusHelper.applyNotchPadding(surfaceView, notchInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWindowState();
    }

    @Override
    public void setSelectedIndex(int i) {
        ViewClickUtils.setImageResource(coverImage, i);
    }

    @Override
    public void setLockSelection(boolean isLock) {
        // Visibility is set first in all cases; the fade runs only when both animations loaded.
        ViewClickUtils.setVisible(controlsLayout, isLock);
        if (hideAnimation != null && showAnimation != null) {
            ViewClickUtils.startAnimation(controlsLayout, isLock ? showAnimation : hideAnimation);
        }
    }

    @Override
    public Rect getVisibleRect() {
        int maxWidth = getMaxWidth();
        int maxHeight = getMaxHeight();
        if (maxWidth == -1 || maxHeight == -1) {
            return getScreenRect(context);
        }
        return new Rect(0, 0, maxWidth, maxHeight);
    }

    @Override
    public void setTitle(String title) {
        // Writes to the subtitle view; setDisplayText is the one that writes the title view.
        subtitleView.setText(title);
    }

    @Override
    public void setPlayerVisible(boolean z) {
        // Animates only on a real visibility change, so repeated calls with the same value don't
        // restart it.
        if (hideBottomBarAnimation != null && showBottomBarAnimation != null) {
            if (z && !ViewClickUtils.isVisible(bottomBar)) {
                ViewClickUtils.startAnimation(bottomBar, showBottomBarAnimation);
            } else if (!z && ViewClickUtils.isVisible(bottomBar)) {
                ViewClickUtils.startAnimation(bottomBar, hideBottomBarAnimation);
            }
        }
        ViewClickUtils.setVisible(bottomBar, z);
    }

    @Override
    public void clearFocus() {
        // Clearing focus closes this fragment.
        removeFragment(VideoPreviewFragment.class);
    }

    @Override
    public void setProgress(int i) {
        progressBar.setProgress(i);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
        // The pixel format is set and the callback is attached before the surface is created, so
        // the presenter receives surfaceCreated.
        surfaceView.setOnTouchListener(null);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.getHolder().addCallback(surfaceCallback);
        backButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        playArea.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Loading failures are printed and leave the fields null rather than aborting view setup.
        try {
            showAnimation = AnimationUtils.loadAnimation(context, AnimRes.show_anim);
            hideAnimation = AnimationUtils.loadAnimation(context, AnimRes.hide_anim);
            showBottomBarAnimation = AnimationUtils.loadAnimation(context, AnimRes.show_anim);
            hideBottomBarAnimation = AnimationUtils.loadAnimation(context, AnimRes.hide_anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setOnSeekBarChangeListener(presenter.getSeekBarChangeListener());
        ((VideoPreviewPresenter) presenter).isFromMain = isFromMain();
        setExtraButtonsVisible(isFromMain());
    }

    @Override
    public void setTimelineEnabled(boolean z) {
        ViewClickUtils.setVisible(surfaceView, z);
    }

    /**
     * Forwards surface events to the presenter at the time they fire. surfaceChanged passes only
     * width and height, dropping the format. The async redraw hands over the completion runnable,
     * which per the Callback2 contract must be run once drawing is done.
     */
    private SurfaceHolder.Callback2 surfaceCallback = new SurfaceHolder.Callback2() {
        @Override
        public void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            ((VideoPreviewPresenter) presenter).onSurfaceCreated(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            ((VideoPreviewPresenter) presenter).onSurfaceChanged(i1, i2);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            ((VideoPreviewPresenter) presenter).onSurfaceDestroyed();
        }

        @Override
        public void surfaceRedrawNeededAsync(SurfaceHolder h, Runnable runnable) {
            ((VideoPreviewPresenter) presenter).onSurfaceRedrawNeededAsync(runnable);
        }
    };

    @Override
    protected void onCancelReport() {
        super.onCancelReport();
        FileLogger.log(tag, "cancelReport");
        removeFragment(VideoPreviewFragment.class);
    }

    @Override
    public void setToolsVisible(boolean visible) {
        // The drawable is fetched before the visibility change, so its frames start when the icon
        // is shown and stop when it is hidden.
        AnimationDrawable drawable = ViewClickUtils.getAnimationDrawable(playIcon);
        ViewClickUtils.setVisible(playIcon, visible);
        if (visible) {
            ViewClickUtils.startAnimationDrawable(drawable);
        } else {
            ViewClickUtils.stopAnimationDrawable(drawable);
        }
    }

    @Override
    public boolean isPlaying() {
        return ViewClickUtils.isVisible(bottomBar);
    }

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void onNoReport() {
        super.onNoReport();
        FileLogger.log(tag, "noReport");
        removeFragment(VideoPreviewFragment.class);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_preview;
    }

    @Override
    public void onClick(View view) {
        // Back closes the fragment, and the play area, bottom bar and surface ids all route to one
        // presenter call. Share requires the main-page entry and a non-empty path, notifies the
        // presenter first and then shares the file as video/mp4.
        int id = view.getId();
        if (id == IdRes.preview_back) {
            removeFragment(VideoPreviewFragment.class);
        } else if (id == IdRes.preview_play_pause) {
            presenter.onPlayPauseClick();
        } else if (id == IdRes.preview_cover) {
            presenter.onCoverClick();
        } else if (id == IdRes.preview_bottom_bar || id == IdRes.preview_surface || id == IdRes.preview_play_area) {
            presenter.onPreviewAreaClick();
        } else if (id == IdRes.preview_info) {
            isFromMain();
        } else if (id == IdRes.preview_share && isFromMain()) {
            String path = getVideoPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            presenter.onShareClick();
            ShareHelper.shareFile(activity, path, "video/mp4");
        }
    }

    @Override
    public void setTabPosition(int position) {
        // Shows the video-initialization failure dialog, passing position through along with the
        // base class's report listener.
        FileLogger.log(tag, "showVideoInitFailedView");
        DialogUtils.showVideoInitFailedDialog(activity, true, context.getResources().getString(StringRes.video_init_failed), position, getReportListener());
    }

    @Override
    public boolean isLocked() {
        // Lock state is read from the controls layout visibility, which setLockSelection sets.
        return ViewClickUtils.isVisible(controlsLayout);
    }

    @Override
    public void setDisplayText(String string) {
        titleView.setText(string);
    }

    @Override
    public void scrollTo(int i, int i2) {
        // Resizes the surface view to i by i2 pixels rather than scrolling anything.
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = i;
        layoutParams.height = i2;
        surfaceView.setLayoutParams(layoutParams);
    }

    @Override
    protected VideoPreviewPresenter createPresenter(StickerEditView stickerEditView) {
        return new VideoPreviewPresenter(stickerEditView);
    }

    public void setExtraButtonsVisible(boolean visible) {
        // Both extra buttons always share one visibility; onViewCreated sets it from the main-page
        // flag.
        ViewClickUtils.setVisible(infoButton, visible);
        ViewClickUtils.setVisible(shareButton, visible);
    }
}

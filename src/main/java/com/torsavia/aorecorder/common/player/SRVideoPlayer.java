/*
 * Drives one media player shared through the PlayerManager singleton from an inline view that owns
 * its own controls, seek bar and surface. Views are told apart by videoKey, and a view acts on
 * most PlayerEvent messages only while PlayerManager.currentKey equals its key. The timers, the
 * fullscreen flags and the default skin are static, so they are shared by every instance.
 * setVideoData puts a view in STATE_NORMAL. A start tap prepares the player and posts 366001 so
 * other views reset. Later events start playback, feed the progress timer ticks, and hand playback
 * to and back from the "/home/fullscreen" route.
 */
package com.torsavia.aorecorder.common.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.FileDeleteHelper;
import com.torsavia.aorecorder.common.utils.SystemUiHider;
import com.torsavia.aorecorder.common.utils.ToastUtils;
import com.torsavia.aorecorder.common.utils.Utils;
import com.torsavia.aorecorder.common.utils.nio.BackgroundExecutor;
import com.torsavia.aorecorder.common.utils.share.ShareUtils;
import com.torsavia.aorecorder.common.widget.progress.VideoSeekBar;
import com.torsavia.aorecorder.common.widget.progress.mark.TimeMarkSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.Analytics;
import unnamed.PlayerEvent;
import unnamed.PlayerManager;
import unnamed.ViewIds;
import unnamed.CollectionReadyEvent;
import unnamed.LayoutIds;
import unnamed.DrawableIds;
import unnamed.PlayerStoppedEvent;
import unnamed.StringIds;
import unnamed.StringRes;

/**
 * The one player lives in PlayerManager, so many SRVideoPlayer views share it. This class handles
 * its own clicks, seek bar drags and surface lifecycle, and uses videoKey against currentKey to
 * decide which view controls that player.
 */
public class SRVideoPlayer extends FrameLayout implements View.OnClickListener, TimeMarkSeekBar.OnSeekChangeListener, SurfaceHolder.Callback {

    /**
     * Delay in milliseconds before the controls hide after scheduleHideControls; a new schedule or
     * cancelHideTimer restarts or drops the countdown.
     */
    private static final long HIDE_INTERVAL = 2500;
    /**
     * Passed to requestDeletePermission and matched in handleActivityResult; a result with any
     * other code is left for the host.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 52132;
    // playback states
    private static final int STATE_PREPARING = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_PLAYING = 2;
    /**
     * Idle state with the cover and play button shown, set by setVideoData and by event 366007.
     * Until setVideoData runs, playState stays -1, which no branch of toggleControls or onClick
     * matches.
     */
    private static final int STATE_NORMAL = 4;
    View bottomBar;
    TextView currentTimeText;
    TextView durationText;
    RelativeLayout touchArea;
    ImageView coverView;
    ProgressBar loadingBar;
    ProgressBar progressBar_mini;
    TimeMarkSeekBar seekBar;
    public ImageView playPauseButton;
    ImageView stopButton;
    ImageView deleteButton;
    ImageView shareButton;
    ImageView editButton;
    ImageView thumbImage;
    /**
     * Its holder gets a fixed size from the video dimensions when event 366010 arrives.
     */
    ResizeSurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    TextView titleText;
    View titleBar;
    /**
     * Set when this view hands playback to the fullscreen route; releaseAll does nothing while it
     * is true, and event 366006 clears it.
     */
    public static boolean inFullscreen = false;
    /**
     * Static, so it is used up by whichever view owns currentKey when the next 366005 arrives
     * after a fullscreen return.
     */
    private static boolean pendingResume = false;
    /**
     * Milliseconds since the epoch of the last fullscreen tap or stopPlayback call.
     */
    private static long lastActionTime = 0L;
    private String videoUrl;
    private String thumbUrl;
    private String videoTitle;
    /**
     * Holds one of the STATE_ values, or -1 before setVideoData; setState and event handlers write
     * it directly.
     */
    public int playState = -1;
    /**
     * Static, so scheduling or cancelling from one view replaces or stops the timer another view
     * started.
     */
    private static Timer controlsHideTimer;
    /**
     * Static like the hide timer; at most one progress tick source exists across all views.
     */
    private static Timer progressTimer;
    private static ImageView.ScaleType thumbScaleType;
    private SystemUiHider mScreenHelper;
    private EditListener editListener;
    /**
     * Set by setSkinConfig and preferred over defaultSkin in applySkin.
     */
    private SkinConfig skinOverride;
    /**
     * True after setVideoData. It makes the title bar follow setTitleVisibility, turns the
     * fullscreen button into a stop action, and lets surfaceCreated reattach and resume.
     */
    private boolean dataLoaded = false;
    private boolean surfaceReady = false;
    public boolean showTitle = false;
    /**
     * Set when the URL contains ".mp3"; while true, the cover image is kept visible during
     * playback and pause.
     */
    private boolean audioOnly = false;
    private int skinIconRes = 0;
    private int thumbPlaceholderRes = 0;
    private ProgressDialog progressDialog;
    /**
     * Created on a background executor in deleteVideoFile and cleared again on success or failure,
     * so handleActivityResult forwards results only while a deletion is pending.
     */
    private FileDeleteHelper permissionHelper;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so progress updates leave the bar
     * positions where the user is dragging.
     */
    private boolean seeking = false;
    /**
     * Sent as the flag of the 366006 event posted by stopPlayback; set just before that call after
     * a deletion succeeds.
     */
    private boolean deletedFlag;
    /**
     * Static fallback skin used by applySkin when this view has no skinOverride.
     */
    public static SkinConfig defaultSkin;

    /**
     * Identifies this view to PlayerManager; callers should give each view a distinct key, since
     * ownership checks compare it with currentKey.
     */
    public String videoKey = "";

    /**
     * Layout-inflation constructor; the context must be an Activity, because initViews and several
     * callbacks cast it.
     */
    public SRVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Binds every control and registers this view as the click, seek and surface callback target,
     * so onClick dispatches on view ids and the SurfaceHolder callbacks below run for this
     * surface.
     */
    private void initViews(Context context) {
        View.inflate(context, LayoutIds.video_player, this);
        playPauseButton = (ImageView) findViewById(ViewIds.start);
        loadingBar = (ProgressBar) findViewById(ViewIds.loading);
        progressBar_mini = (ProgressBar) findViewById(ViewIds.bottom_progressbar);
        // Bound to the fullscreen id, so taps on it reach the fullscreen branch of onClick.
        thumbImage = (ImageView) findViewById(ViewIds.fullscreen);
        seekBar = (TimeMarkSeekBar) findViewById(ViewIds.progress);
        currentTimeText = (TextView) findViewById(ViewIds.current);
        durationText = (TextView) findViewById(ViewIds.total);
        surfaceView = (ResizeSurfaceView) findViewById(ViewIds.surface_view);
        bottomBar = (LinearLayout) findViewById(ViewIds.layout_bottom);
        titleText = (TextView) findViewById(ViewIds.title);
        // Bound to the back id; onClick maps it to stopPlayback.
        stopButton = (ImageView) findViewById(ViewIds.back);
        touchArea = (RelativeLayout) findViewById(ViewIds.surface_container);
        titleBar = findViewById(ViewIds.layout_top);
        coverView = (ImageView) findViewById(ViewIds.cover);
        deleteButton = (ImageView) findViewById(ViewIds.delete);
        shareButton = (ImageView) findViewById(ViewIds.share);
        editButton = (ImageView) findViewById(ViewIds.edit);

        surfaceHolder = surfaceView.getHolder();

        playPauseButton.setOnClickListener(this);
        thumbImage.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        surfaceHolder.addCallback(this);
        surfaceView.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        touchArea.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // SystemUiHider is shown and hidden together with the title bar in setTitleVisibility.
        mScreenHelper = new SystemUiHider((Activity) getContext());
        mScreenHelper.show();
    }

    /**
     * True when there is no context or the activity is finishing; dialog and deletion callbacks
     * check it because they can run after the screen closes.
     */
    private boolean isActivityFinished(){
        return getContext() == null || ((Activity)getContext()).isFinishing();
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Receives the current videoUrl when requestEdit runs, either from the edit button or from a
     * direct call.
     */
    public interface EditListener {
        void onEdit(String path);
    }

    /**
     * Static teardown that is skipped while inFullscreen, so a handoff in progress is not torn
     * down. Otherwise it stops a playing player, printing any exception and going on, releases it,
     * clears the current key and broadcasts 366007.
     */
    public static void releaseAll() {
        if (!inFullscreen) {
            try {
                if (PlayerManager.getInstance().player != null && PlayerManager.getInstance().player.isPlaying()) {
                    PlayerManager.getInstance().player.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlayerManager.getInstance().release();
            PlayerManager.getInstance().setCurrentKey("");
            // Every registered view receives this; its 366007 block in onEventMainThread runs
            // before the key check, so all views reset.
            EventBus.getDefault().post(new PlayerEvent().ofType(366007));
        }
    }

    /**
     * skinOverride wins over defaultSkin; with neither set, the current look is left unchanged.
     */
    public void applySkin() {
        if (skinOverride != null) {
            setSkin(skinOverride);
        } else if (defaultSkin != null) {
            setSkin(defaultSkin);
        }
    }

    /**
     * Only stores the values; they take effect at the next applySkin, for example inside
     * setVideoData. A resource id of 0 leaves that part of the skin unchanged.
     */
    public void setSkinConfig(int titleColor, int timeColor, int progressDrawable, int bottomBarColor, int skinRes, int customResId) {
        skinOverride = new SkinConfig(titleColor, timeColor, progressDrawable, bottomBarColor, skinRes, customResId);
    }

    /**
     * Resets the view to its idle look and records the media, but does not prepare the player;
     * playback begins only on a start tap.
     */
    public void setVideoData(String url, String thumbUrl, String title) {
        // Runs first because setSkin sets thumbPlaceholderRes, which the next lines read.
        applySkin();
        videoUrl = url;
        this.thumbUrl = thumbUrl;
        videoTitle = title;
        dataLoaded = true;
        // A thumbPlaceholderRes of 0 means no skin supplied one, so the default fullscreen icon is
        // used.
        thumbImage.setImageResource(thumbPlaceholderRes == 0 ? DrawableIds.ic_fullscreen : thumbPlaceholderRes);
        // A null or empty title keeps whatever text the title view already shows.
        if (!TextUtils.isEmpty(videoTitle)) {
            titleText.setText(videoTitle);
        }
        playPauseButton.setVisibility(VISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        progressBar_mini.setVisibility(View.VISIBLE);
        playState = STATE_NORMAL;
        setTitleVisibility(VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            // A plain substring test: "clip.mp3" matches, and so does any URL containing ".mp3"
            // elsewhere in the string.
            if (url.contains(".mp3")) {
                audioOnly = true;
                prepareAudioMode();
            }
        }
    }

    private void prepareAudioMode() {
    }

    /**
     * The isRegistered guard prevents double registration when the view is reattached;
     * onDetachedFromWindow unregisters.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerEvent event) {
        if (event.type == 366007) {
            stopSharedProgressTimer();
            cancelHideTimer();
            // Fills both bars to 100 and shows the full duration in both time labels.
            updateProgress(
                    100,
                    PlayerManager.getInstance().player.getDuration(),
                    PlayerManager.getInstance().player.getDuration()
            );
            playPauseButton.setImageResource(DrawableIds.ic_play);
            loadingBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            progressBar_mini.setVisibility(View.GONE);
            setTitleVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.VISIBLE);
            playState = STATE_NORMAL;
            setKeepScreenOn(false);
        }
        if (!PlayerManager.getInstance().currentKey.equals(videoKey)) {
            // 366001 is posted by a view that has just claimed currentKey, so every other view
            // that is preparing, playing or paused drops back to STATE_NORMAL.
            if (event.type == 366001 && playState != STATE_NORMAL) {
                setState(STATE_NORMAL);
            }
            return;
        }
        switch (event.type) {
            // Acted on only while preparing, so a late event after the user left that state is
            // ignored. It attaches the surface, starts playback, shows the controls and starts
            // both timers.
            case 366004:
                if (playState != STATE_PREPARING) {
                    return;
                }
                if (PlayerManager.getInstance().player != null) {
                    PlayerManager.getInstance().player.setDisplay(surfaceHolder);
                    PlayerManager.getInstance().player.start();
                }
                loadingBar.setVisibility(View.INVISIBLE);
                if (!audioOnly) {
                    coverView.setVisibility(View.INVISIBLE);
                }
                bottomBar.setVisibility(VISIBLE);
                progressBar_mini.setVisibility(View.INVISIBLE);
                playState = STATE_PLAYING;
                scheduleHideControls();
                scheduleProgressUpdates();
                // The seek bar takes seconds, for example getDuration 125400 ms gives 125.
                seekBar.setDuraion(PlayerManager.getInstance().player.getDuration() / 1000);
                break;
            case 366008:
                if (playState != STATE_NORMAL) {
                    // The buffered percentage arrives as event data and is parsed from its string
                    // form; negative values are then dropped by setProgressBuffered.
                    int progress = Integer.valueOf(event.data.toString());
                    setProgressBuffered(progress);
                }
                break;
            // Tick posted by the progress timer every 100 ms; ignored while idle.
            case 366011:
                if (playState == STATE_NORMAL) {
                    return;
                }
                refreshProgress();
                break;
            // Posted by stopPlayback with the stopped view's playState as data. It is handled only
            // while inFullscreen is true, which restores that state here and marks the next
            // surface creation to resume.
            case 366006:
                if (inFullscreen) {
                    pendingResume = true;
                    inFullscreen = false;
                    setState(Integer.valueOf(event.data.toString()));
                }
                break;
            // Posted first thing in surfaceCreated. When a fullscreen return is pending, it
            // reattaches the display, resumes, then clears the flag so later surface recreations
            // do not resume again.
            case 366005:
                if (pendingResume) {
                    if (PlayerManager.getInstance().player != null) {
                        PlayerManager.getInstance().player.setDisplay(surfaceHolder);
                    }
                    resumePlayback();
                    pendingResume = false;
                    scheduleHideControls();
                }
                break;
            case 366010:
                int videoW = PlayerManager.getInstance().videoWidth;
                int videoH = PlayerManager.getInstance().videoHeight;
                // A zero width or height skips resizing, leaving the surface size as it was.
                if (videoW != 0 && videoH != 0) {
                    surfaceHolder.setFixedSize(videoW, videoH);
                    surfaceView.requestLayout();
                }
                break;
            // While idle the progress timer is not running, so the labels are refreshed once here.
            case 366009:
                loadingBar.setVisibility(View.INVISIBLE);
                if (playState == STATE_NORMAL) {
                    refreshProgress();
                }
                break;
            case 366013:
                surfaceView.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
    }

    /**
     * From PAUSED it starts playback and then queues a pause on the UI thread, so the surface
     * shows the current frame but the state ends PAUSED again. From PLAYING it only calls start
     * again; other states do nothing.
     */
    private void resumePlayback() {
        if (playState == STATE_PAUSED) {
            if (PlayerManager.getInstance().player != null) PlayerManager.getInstance().player.start();
            playState = STATE_PLAYING;
            // start then pause right away on the UI thread so the current frame is drawn
            Thread pauseThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (PlayerManager.getInstance().player != null) PlayerManager.getInstance().player.pause();
                            playState = STATE_PAUSED;
                        }
                    });
                }
            });
            pauseThread.start();
            surfaceView.requestLayout();

        } else if (playState == STATE_PLAYING) {
            if (PlayerManager.getInstance().player != null) PlayerManager.getInstance().player.start();
        }
    }

    /**
     * Negative values are ignored; both bars get the same secondary progress.
     */
    private void setProgressBuffered(int percent) {
        if (percent >= 0) {
            seekBar.setSecondaryProgress(percent);
            progressBar_mini.setSecondaryProgress(percent);
        }
    }

    /**
     * Percent is integer position*100/duration, for example 30000 ms of 120000 ms gives 25. A
     * duration of 0 or less gives 0 and avoids division by zero.
     */
    private void refreshProgress() {
        if (PlayerManager.getInstance().player == null) return;
        int position = PlayerManager.getInstance().player.getCurrentPosition();
        int duration = PlayerManager.getInstance().player.getDuration();
        int progress = duration > 0 ? position * 100 / duration : 0;
        updateProgress(progress, position, duration);
    }

    /**
     * Each skin part with resource id 0 is skipped. The new seek bar drawable takes the old
     * drawable's bounds so it draws in place at once, and the mini bar gets a drawable loaded by
     * its own getDrawable call.
     */
    private void setSkin(SkinConfig skin) {
        Resources r = getContext().getResources();
        if (skin.titleColorRes != 0) {
            ColorStateList colorStateList = r.getColorStateList(skin.titleColorRes);
            if (colorStateList != null) {
                titleText.setTextColor(colorStateList);
            }
        }
        if (skin.timeColorRes != 0) {
            ColorStateList colorStateList = r.getColorStateList(skin.timeColorRes);
            if (colorStateList != null) {
                currentTimeText.setTextColor(colorStateList);
                durationText.setTextColor(colorStateList);
            }
        }
        if (skin.progressDrawableRes != 0) {
            Drawable drawable = r.getDrawable(skin.progressDrawableRes);
            Rect inset = seekBar.getProgressDrawable().getBounds();
            seekBar.setProgressDrawable(drawable);
            seekBar.getProgressDrawable().setBounds(inset);
            progressBar_mini.setProgressDrawable(r.getDrawable(skin.progressDrawableRes));
        }
        if (skin.bottomBarColorRes != 0) {
            bottomBar.setBackgroundColor(r.getColor(skin.bottomBarColorRes));
        }
        // Stored for later use; thumbPlaceholderRes is read by setVideoData.
        skinIconRes = skin.skinIconRes;
        thumbPlaceholderRes = skin.thumbPlaceholderRes;
    }

    /**
     * Static setter that stores the scale type for all views.
     */
    public static void setThumbImageViewScalType(ImageView.ScaleType scaleType) {
        thumbScaleType = scaleType;
    }

    /**
     * Always unregisters from EventBus, but stops the player and cancels timers only when this
     * view owns currentKey, so detaching an idle view leaves another view's playback running.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (videoKey.equals(PlayerManager.getInstance().currentKey)) {
            stopIfPlaying();
            cancelHideTimer();
            cancelProgressTimer();
        }
    }

    /**
     * Exceptions from isPlaying or stop are printed and swallowed, so callers go on with their own
     * cleanup.
     */
    private void stopIfPlaying() {
        try {
            if (PlayerManager.getInstance().player != null && PlayerManager.getInstance().player.isPlaying()) {
                PlayerManager.getInstance().player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call replaces the shared one-shot timer. When it fires on the timer thread, it skips if
     * this view no longer owns currentKey or has no Activity, and otherwise hides the controls on
     * the UI thread.
     */
    private void scheduleHideControls() {
        cancelHideTimer();
        controlsHideTimer = new Timer();
        controlsHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!videoKey.equals(PlayerManager.getInstance().currentKey)) return;
                if (getContext() == null || !(getContext() instanceof Activity)) return;
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideControls();
                    }
                });
            }
        }, HIDE_INTERVAL);
    }

    /**
     * The field is not cleared; a cancelled Timer cannot be reused, which is why
     * scheduleHideControls always creates a new one.
     */
    private void cancelHideTimer() {
        if (controlsHideTimer != null) {
            controlsHideTimer.cancel();
        }
    }

    /**
     * Cancels the shared progress timer no matter which view started it; used by the 366007 reset
     * and before a new schedule.
     */
    private static void stopSharedProgressTimer() {
        if (progressTimer != null) {
            progressTimer.purge();
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Unlike stopSharedProgressTimer, it only acts when this view owns currentKey, so an idle view
     * cannot stop another view's ticks.
     */
    private void cancelProgressTimer() {
        if (!videoKey.equals(PlayerManager.getInstance().currentKey)) return;

        if (progressTimer != null) {
            progressTimer.purge();
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * While preparing it toggles the bars but keeps the spinner shown and the play button hidden.
     * In the other known states it toggles bars and play button together, refreshing the icon
     * before showing it. With playState -1 nothing changes.
     */
    private void toggleControls() {
        if (playState == STATE_PREPARING) {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(INVISIBLE);
                progressBar_mini.setVisibility(VISIBLE);
                setTitleVisibility(View.INVISIBLE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
                progressBar_mini.setVisibility(View.INVISIBLE);
                setTitleVisibility(View.VISIBLE);
            }
            playPauseButton.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
        } else if (playState == STATE_NORMAL || playState == STATE_PLAYING || playState == STATE_PAUSED) {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.INVISIBLE);
                progressBar_mini.setVisibility(View.VISIBLE);
                setTitleVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
            } else {
                updatePlayIcon();
                playPauseButton.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                progressBar_mini.setVisibility(View.INVISIBLE);
                setTitleVisibility(View.VISIBLE);
            }
            loadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The title bar follows the request only when showTitle or dataLoaded is set, and otherwise
     * stays invisible. System UI follows the requested value either way: VISIBLE shows it,
     * anything else hides it.
     */
    private void setTitleVisibility(int visibility) {
        if (showTitle || dataLoaded) {
            titleBar.setVisibility(visibility);
        } else {
            titleBar.setVisibility(View.INVISIBLE);
        }
        if (visibility == View.VISIBLE) {
            mScreenHelper.show();
        } else {
            mScreenHelper.hide();
        }
    }

    private void hideControls() {
        bottomBar.setVisibility(View.INVISIBLE);
        progressBar_mini.setVisibility(View.VISIBLE);
        setTitleVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Pause icon only while playing; every other state, including -1, shows the play icon.
     */
    private void updatePlayIcon() {
        if (playState == STATE_PLAYING) {
            playPauseButton.setImageResource(DrawableIds.ic_pause);
        } else {
            playPauseButton.setImageResource(DrawableIds.ic_play);
        }
    }

    /**
     * Bars take a 0 to 100 percentage and are left alone while the user drags; the time labels
     * take milliseconds and always update.
     */
    private void updateProgress(int progress, int currentTime, int duration) {
        if (!seeking) {
            seekBar.setProgress(progress);
            progressBar_mini.setProgress(progress);
        }
        currentTimeText.setText(Utils.formatDuration(currentTime));
        durationText.setText(Utils.formatDuration(duration));
    }

    /**
     * Replaces the shared timer with one that fires at once and then every 100 ms. Each tick posts
     * 366011 on the UI thread, and the owning view answers it with refreshProgress. Without an
     * Activity context the ticks do nothing.
     */
    private void scheduleProgressUpdates() {
        stopSharedProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getContext() == null || !(getContext() instanceof Activity)) return;
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlayerEvent ar = new PlayerEvent().ofType(366011);
                        EventBus.getDefault().post(ar);
                    }
                });
            }
        }, 0, 100);
    }

    @Override
    public void onClick(View view) {
        // Branches that return skip the final scheduleHideControls; only a start tap from PAUSED
        // and taps on the surface reach it.
        int id = view.getId();
        if (id == ViewIds.start) {
            if (TextUtils.isEmpty(videoUrl)) return;
            // The key is claimed before 366001 is posted, so this view passes the ownership check
            // and the other views reset. Playback begins when a 366004 event arrives while this
            // view is preparing.
            if (playState == STATE_NORMAL) {
                PlayerManager.getInstance().reset();
                playState = STATE_PREPARING;
                playPauseButton.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                updateProgress(0, 0, 0);
                setProgressBuffered(0);

                PlayerManager.getInstance().prepare(getContext(), videoUrl);
                PlayerManager.getInstance().setCurrentKey(videoKey);

                PlayerEvent ar = new PlayerEvent().ofType(366001);
                ar.data = videoKey;
                EventBus.getDefault().post(ar);
                surfaceView.requestLayout();
                setKeepScreenOn(true);
                return;

            } else if (playState == STATE_PLAYING) {
                playState = STATE_PAUSED;
                if (!audioOnly) {
                    coverView.setVisibility(View.INVISIBLE);
                }
                if (PlayerManager.getInstance().player != null) PlayerManager.getInstance().player.pause();
                updatePlayIcon();
                setKeepScreenOn(false);
                cancelHideTimer();
                return;

            } else if (playState == STATE_PAUSED) {
                playState = STATE_PLAYING;
                if (!audioOnly) {
                    coverView.setVisibility(View.INVISIBLE);
                }
                if (PlayerManager.getInstance().player != null) PlayerManager.getInstance().player.start();
                updatePlayIcon();
                setKeepScreenOn(true);
            } else {
                return;
            }
        } else if (id == ViewIds.fullscreen) {
            // With data loaded, this acts as stop. Otherwise it detaches the player, prepares the
            // handoff, and sets inFullscreen so releaseAll leaves the player alone and the 366006
            // on return restores this view. It then opens the fullscreen route with the current
            // state, URL, title and thumbnail.
            if (dataLoaded)
                stopPlayback();
            else {
                if (PlayerManager.getInstance().player != null) {
                    PlayerManager.getInstance().player.pause();
                    PlayerManager.getInstance().player.setDisplay(null);
                }
                PlayerManager.getInstance().prepareHandOff();
                inFullscreen = true;
                ARouter.getInstance().build("/home/fullscreen")
                        .withInt("fullScreenStateKey", playState)
                        .withString("fullScreenUrlKey", videoUrl)
                        .withString("fullScreenTitleKey", videoTitle)
                        .withString("fullScreenThumbKey", thumbUrl)
                        .navigation();
            }
            lastActionTime = System.currentTimeMillis();
            return;
        } else if (id == ViewIds.surface_view || id == ViewIds.surface_container) {
            // After toggling, control falls through to reschedule the auto-hide.
            toggleControls();
        } else if (id == ViewIds.back) {
            stopPlayback();
            return;
        } else if (id == ViewIds.delete) {
            // Delete, share and edit each pause first, and do so only if playing.
            Analytics.logEvent("VideoViewPage", "Delete");
            pausePlayback();
            showDeleteDialog();
            return;
        } else if (id == ViewIds.share) {
            Analytics.logEvent("VideoViewPage", "Share");
            pausePlayback();
            shareVideo();
            return;
        } else if (id == ViewIds.edit) {
            Analytics.logEvent("VideoViewPage", "Edit");
            pausePlayback();
            requestEdit();
            return;
        } else {
            return;
        }
        scheduleHideControls();
    }

    /**
     * Does nothing without a player. Otherwise it pauses, detaches and suspends the player, then
     * posts 366006 carrying playState and deletedFlag; a view handles that event only while
     * inFullscreen is true.
     */
    public void stopPlayback() {
        if (PlayerManager.getInstance().player == null) return;
        EventBus.getDefault().post(new PlayerStoppedEvent());
        lastActionTime = System.currentTimeMillis();
        PlayerManager.getInstance().player.pause();
        PlayerManager.getInstance().player.setDisplay(null);
        PlayerManager.getInstance().suspend();
        PlayerEvent event2 = new PlayerEvent().ofType(366006);
        event2.data = playState;
        event2.flag = deletedFlag;
        EventBus.getDefault().post(event2);
    }

    /**
     * Only acts from PLAYING, so a call while preparing or idle changes nothing.
     */
    public void pausePlayback() {
        if (playState != STATE_PLAYING) {
            return;
        }
        playState = STATE_PAUSED;
        if (!audioOnly) {
            coverView.setVisibility(View.INVISIBLE);
        }
        if (PlayerManager.getInstance().player != null) PlayerManager.getInstance().player.pause();
        updatePlayIcon();
        setKeepScreenOn(false);
        cancelHideTimer();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (PlayerManager.getInstance().player == null || !videoKey.equals(PlayerManager.getInstance().currentKey)) return;
            int newPosition = PlayerManager.getInstance().player.getDuration() * progress / 100;
            PlayerManager.getInstance().player.seekTo(newPosition);

            if (progress < 100) {
                loadingBar.setVisibility(VISIBLE);
            } else {
                loadingBar.setVisibility(GONE);
            }

            // The play button stays visible only when idle; during a seek in other states it is
            // hidden.
            if (playState == STATE_NORMAL) {
                playPauseButton.setVisibility(VISIBLE);
            } else {
                playPauseButton.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Analytics.logEvent("VideoViewPage", "TimeStamp");
        cancelHideTimer();
        cancelProgressTimer();
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scheduleHideControls();
        scheduleProgressUpdates();
        seeking = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        EventBus.getDefault().post(new PlayerEvent().ofType(366005));
        if (dataLoaded) {
            if (PlayerManager.getInstance().player == null) return;
            PlayerManager.getInstance().player.setDisplay(surfaceHolder);
            resumePlayback();
        }
        if (playState != STATE_NORMAL) {
            scheduleHideControls();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (width > height) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (PlayerManager.getInstance().player == null) return;
        PlayerManager.getInstance().player.setDisplay(null);
    }

    /**
     * Passes videoUrl as the file with a generic video MIME type.
     */
    private void shareVideo() {
        ShareUtils.shareFile(getContext(), "video/*", videoUrl);
    }

    /**
     * Confirms before deleting; the positive button rechecks the activity before dismissing and
     * deleting, and cancel only dismisses.
     */
    private void showDeleteDialog() {
        if (isActivityFinished()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(StringRes.deleteTitle);
        builder.setMessage(StringRes.deleteMessage);
        builder.setPositiveButton(StringIds.delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (isActivityFinished()) return;
                dialog.dismiss();
                deleteVideoFile();
            }
        });
        builder.setNegativeButton(StringIds.cancel, null).show();
    }

    /**
     * Does nothing while progressDialog is null.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The deletion runs through FileDeleteHelper on BackgroundExecutor. When access must be granted, the
     * request uses REQUEST_CODE_PERMISSIONS, and the host must forward the result through
     * onActivityResult.
     */
    private void deleteVideoFile() {
        if (isActivityFinished()) return;

        // A single-element list holding the current video path.
        List<String> paths = new ArrayList<>();
        paths.add(videoUrl);
        // Sets deletedFlag before stopPlayback so the posted 366006 carries it, then confirms with
        // a toast and posts CollectionReadyEvent.
        Runnable onDeleted = new Runnable() {
            @Override
            public void run() {
                if (isActivityFinished()) return;
                dismissProgress();
                deletedFlag = true;
                stopPlayback();
                ToastUtils.showToast(StringRes.deleteSuccess);
                EventBus.getDefault().post(new CollectionReadyEvent());
            }
        };
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                permissionHelper
                        = new FileDeleteHelper(paths, new FileDeleteHelper.OnDeleteResultListener() {
                    @Override
                    public void requestPermission() {
                        // The permission result reaches the helper through handleActivityResult,
                        // which forwards it with onPermissionResult.
                        if (isActivityFinished()) return;
                        dismissProgress();
                        if (permissionHelper != null) {
                            permissionHelper.requestDeletePermission((Activity) getContext(), REQUEST_CODE_PERMISSIONS);
                        }
                    }

                    @Override
                    public void onDeleteSuccess() {
                        // Cleared on success and on failure, so a late activity result is ignored
                        // in handleActivityResult.
                        permissionHelper = null;
                        onDeleted.run();
                    }

                    @Override
                    public void onDeleteFailed() {
                        // Cleared before the activity check so the helper is dropped even when the
                        // screen has already closed.
                        permissionHelper = null;
                        if (isActivityFinished()) return;
                        dismissProgress();
                        stopPlayback();
                        ToastUtils.showToast(StringRes.deleteFailed);
                    }
                });
                permissionHelper.deleteAsync(true);
            }
        });
    }

    /**
     * Consumes REQUEST_CODE_PERMISSIONS even when no deletion is pending, and returns false for
     * other codes so the host handles them.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (permissionHelper != null) {
                permissionHelper.onPermissionResult(resultCode);
            }
            return true;
        }
        return false;
    }


    /**
     * Takes effect at the next setTitleVisibility call.
     */
    public void setIfShowTitle(boolean isShow) {
        showTitle = isShow;
    }

    /**
     * GONE also removes the button from the layout, not just from view.
     */
    public void setShowEdit(boolean isShow) {
        editButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Deprecated
    public void setStartListener(View.OnClickListener l) {
        if (l != null) {
            playPauseButton.setOnClickListener(l);
        } else {
            playPauseButton.setOnClickListener(this);
        }
    }

    /**
     * Does nothing when no EditListener is set.
     */
    public void requestEdit() {
        if (editListener != null) {
            editListener.onEdit(videoUrl);
        }
    }

    /**
     * Stores the state first and then updates the UI to match. PLAYING and PAUSED only change the
     * UI and do not start or pause the player. NORMAL stops the player if this view owns it and
     * cancels both timers. Any other value is only stored.
     */
    public void setState(int state) {
        playState = state;
        if (playState == STATE_PREPARING) {
            playPauseButton.setVisibility(INVISIBLE);
            loadingBar.setVisibility(VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            updateProgress(0, 0, 0);
            setProgressBuffered(0);
        } else if (playState == STATE_PLAYING) {
            updatePlayIcon();
            playPauseButton.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
            progressBar_mini.setVisibility(INVISIBLE);
            setTitleVisibility(View.VISIBLE);
            if (!audioOnly) {
                coverView.setVisibility(View.INVISIBLE);
            }
            loadingBar.setVisibility(INVISIBLE);
        } else if (playState == STATE_PAUSED) {
            updatePlayIcon();
            playPauseButton.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
            progressBar_mini.setVisibility(INVISIBLE);
            setTitleVisibility(View.VISIBLE);
            if (!audioOnly) {
                coverView.setVisibility(View.INVISIBLE);
            }
        } else if (playState == STATE_NORMAL) {
            if (videoKey.equals(PlayerManager.getInstance().currentKey)) {
                stopIfPlaying();
            }
            playPauseButton.setVisibility(VISIBLE);
            bottomBar.setVisibility(INVISIBLE);
            progressBar_mini.setVisibility(VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            setTitleVisibility(View.VISIBLE);
            updatePlayIcon();
            cancelHideTimer();
            cancelProgressTimer();
        }
    }

    /**
     * Each integer becomes a TimeMark with that time; a null or empty list leaves the existing
     * marks on the seek bar.
     */
    public void setTimeMarks(List<Integer> timeMarks) {
        if (timeMarks != null && timeMarks.size() > 0) {
            new StringBuilder().append("setTimeMarks size = ").append(timeMarks.size());
            VideoSeekBar.TimeMark markData;
            List<VideoSeekBar.TimeMark> list = new ArrayList<>();
            for (int i = 0; i < timeMarks.size(); ++i) {
                markData = new VideoSeekBar.TimeMark();
                markData.time = timeMarks.get(i);
                list.add(markData);
            }
            seekBar.setData(list);
        }
    }

    /**
     * Static entry that opens the fullscreen route as idle with fullScreenIsStart set. A null
     * timeMarks becomes an empty list, and the cast below requires callers to pass an ArrayList.
     */
    public static void openFullscreen(String videoUrl, String thumbUrl, String videoTitle, int chooseType, boolean canReduce, boolean modifiable,
                                      boolean isClientPath, long modifiedTime, List<Integer> timeMarks) {
        if (timeMarks == null) {
            timeMarks = new ArrayList<>();
        }
        new StringBuilder().append("toFullscreenActivity size = ").append(timeMarks.size());
        ARouter.getInstance().build("/home/fullscreen")
                .withInt("fullScreenStateKey", STATE_NORMAL)
                .withBoolean("fullScreenIsStart", true)
                .withString("fullScreenUrlKey", videoUrl)
                .withString("fullScreenTitleKey", videoTitle)
                .withString("fullScreenThumbKey", thumbUrl)
                .withInt("FromPageToFullScreenActivity", chooseType)
                .withBoolean("cbrim1", canReduce)
                .withBoolean("fullScreenCanRate", modifiable)
                .withBoolean("NeedCheckVideoState", isClientPath)
                .withLong("mediaModifyTime", modifiedTime)
                .withIntegerArrayList("fullScreenTimeMarks", (ArrayList<Integer>) timeMarks)
                .navigation();
    }
}

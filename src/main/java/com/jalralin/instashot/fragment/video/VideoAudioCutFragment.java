/*
 * Drives a screen for choosing a range of an audio track while a video preview plays. Views are
 * looked up, set up and given listeners in onViewCreated, after which VideoAudioCutPresenter
 * updates them through the VideoCutView methods here. User input flows the other way: taps on the
 * texture and the play, close and add-audio buttons, and drags on the AudioCutSeekBar are passed
 * to the presenter, with the left thumb mapped to the cut end and the right thumb to the cut
 * start. The keep-audio check box opens an AudioImportDialog, and its AudioSelectEvent reply sets
 * or clears the presenter's temporary clip.
 */
package com.jalralin.instashot.fragment.video;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.jalralin.instashot.widget.AudioCutSeekBar;
import com.jalralin.mvp.view.TextureView;

import unnamed.AppUtils;
import unnamed.AudioClipInfo;
import unnamed.AudioImportDialog;
import unnamed.AudioSelectEvent;
import unnamed.BundleBuilder;
import unnamed.ColorIds;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LayoutIds;
import unnamed.MainThreadHelper;
import unnamed.ScreenInfoHolder;
import unnamed.NotchUtils;
import unnamed.ProgressTint;
import unnamed.RangeSeekBar;
import unnamed.StringIds;
import unnamed.TimeFormatter;
import unnamed.TouchHandler;
import androidx.core.util.Consumer;
import unnamed.VideoAudioCutPresenter;
import unnamed.VideoCutView;
import unnamed.ViewClickUtils;
import unnamed.ViewIds;
import unnamed.WaveformCache;
import unnamed.WaveformEvent;

public class VideoAudioCutFragment extends BaseVideoFragment<VideoCutView, VideoAudioCutPresenter> implements VideoCutView, RangeSeekBar.OnRangeSeekBarChangeListener {

    private ImageView ivClose;

    private ImageView ivPlayPause;

    private TextView tvTitle;

    private ProgressBar progressBar;

    private TextureView textureView;

    private FrameLayout layoutContainer;

    private AudioCutSeekBar seekBarAudioCut;

    private TextView tvAudioLabel;

    private TextView tvCurrentTime;

    private AppCompatImageView ivAddAudio;

    private AppCompatImageView ivAddSound;

    private ImageView ivWaveAnimation;

    private AppCompatCheckBox checkBoxKeepAudio;

    private AppCompatTextView tvKeepAudioHint;

    private ScreenInfoHolder.NotchInfo mTimeline;
    /**
     * Created in initViews before the texture's touch listener is attached, so that listener never
     * finds it null.
     */
    private TouchHandler mTouchHandler;

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_video_audio_cut_layout;
    }

    @Override
    protected String getLogTag() {
        return "VideoAudioCutFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean isKeepAudioChecked() {
        return checkBoxKeepAudio.isChecked();
    }

    @Override
    public void setKeepAudioVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the space these two views take, so the layout around
        // them does not shift when they are hidden.
        checkBoxKeepAudio.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        tvKeepAudioHint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setNotchInfo(ScreenInfoHolder.NotchInfo info) {
        // The base class handles the notch first; the info is then kept and applied to the texture
        // view so the preview clears the cut-out.
        super.setNotchInfo(info);
        this.mTimeline = info;
        NotchUtils.applyNotch(textureView, info);
    }


    /**
     * onDown returns true so the gesture is claimed from its first event; a single tap anywhere on
     * the preview then toggles playback in the presenter.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            presenter.togglePlayPause();
            return true;
        }

    };

    /**
     * Every touch on the texture goes to mTouchHandler, and its return value decides whether the
     * texture consumes the event.
     */
    private View.OnTouchListener mTextureTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mTouchHandler.onTouchEvent(event);
        }
    };

    private void onPlayClick(View view) {
        presenter.togglePlayPause();
    }

    private void onCloseClick(View view) {
        presenter.onBackPressed();
    }

    private void onAddAudioClick(View view) {
        presenter.onActionClick();
    }

    /**
     * Needs bindViews to have run, since it uses tvTitle, textureView, progressBar and
     * ivPlayPause; the play button starts disabled until the presenter enables it.
     */
    private void initViews() {
        AppUtils.capitalizeText(tvTitle, mActivity);

        mTouchHandler = new TouchHandler(mActivity, mGestureListener);
        textureView.setOnTouchListener(mTextureTouchListener);

        ProgressTint.setColor(progressBar,  mActivity.getResources().getColor(ColorIds.progress_color));
        setPlayEnabled(false);
    }


    /**
     * The fragment itself is the seek bar's listener, so the RangeSeekBar callbacks further down
     * are what forward drags to the presenter.
     */
    private void bindListeners() {
        ivPlayPause.setOnClickListener(view -> onPlayClick(view));
        ivClose.setOnClickListener(view -> onCloseClick(view));
        ivAddAudio.setOnClickListener(view -> onAddAudioClick(view));
        seekBarAudioCut.setOnSeekBarChangeListener(this);
        checkBoxKeepAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box sets no clip here; it opens the import dialog, and the chosen
                // clip arrives later in onEvent(AudioSelectEvent). Unchecking clears the temporary
                // clip at once.
                if (isChecked)
                    showAudioImportDialog();
                else
                    presenter.setTempClipInfo(null);
            }
        });
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        ivPlayPause.setEnabled(enabled);
        ivPlayPause.setClickable(enabled);
        ivPlayPause.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        ivPlayPause.setColorFilter(enabled ? Color.WHITE : Color.parseColor("#636363"));
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        checkBoxKeepAudio.setEnabled(enabled);

        ivPlayPause.setEnabled(enabled);

        AudioCutSeekBar audioCutSeekBar = seekBarAudioCut;

        audioCutSeekBar.setEnabled(enabled);
    }

    @Override
    public void setLoading(boolean loading) {
        ViewClickUtils.setVisible(progressBar, loading);
    }

    @Override
    public void setLoadingEnabled(boolean enabled) {

    }

    @Override
    public void setTextureVisible(boolean visible) {
        textureView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAudioClip(AudioClipInfo clipInfo) {
        if (clipInfo == null)
            return;


        seekBarAudioCut.setVisibility(View.VISIBLE);

        // Removed only in onDestroyView.
        WaveformCache.INSTANCE.addListener(mAudioChangeConsumer);
        seekBarAudioCut.setAudioClipInfo(clipInfo);
        seekBarAudioCut.setColor(clipInfo.getColor());

        seekBarAudioCut.setLeftProgress(presenter.getEndProgress());
        seekBarAudioCut.setRightProgress(presenter.getStartProgress());
    }

    @Override
    public void setWaveAnimating(boolean animating) {

        AnimationDrawable animationDrawable = (AnimationDrawable) ivWaveAnimation.getDrawable();

        ivWaveAnimation.setVisibility(animating ? View.VISIBLE : View.GONE);

        MainThreadHelper.post(
                animating ? new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.start();
                    }
                } : new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.stop();
                    }
                }
        );
    }

    @Override
    public void setAddAudioVisible(boolean visible) {
        if (!presenter.isPlayerReady() || presenter.isCutting()) {
            visible = false;
        }
        ViewClickUtils.setVisible(ivAddAudio, visible);
        ViewClickUtils.setVisible(ivAddSound, visible);
    }

    @Override
    public View getCutContainer() {
        return layoutContainer;
    }

    @Override
    public void setLeftProgressView(float progress) {
        seekBarAudioCut.setLeftProgress(progress);
    }

    @Override
    public void setRightProgressView(float progress) {
        seekBarAudioCut.setRightProgress(progress);
    }

    @Override
    public void setDuration(long durationUs) {
        ViewClickUtils.setText(tvAudioLabel,getResourcesOrDefault().getString(StringIds.audio)+" "+ TimeFormatter.format(durationUs));
    }

    @Override
    public void setVideoSize(int width, int height) {
        textureView.getLayoutParams().width = width;
        textureView.getLayoutParams().height = height;
        textureView.requestLayout();
    }

    @Override
    public void setProgress(float progress) {
        // Guards calls that arrive before bindViews has set the field.
        if (seekBarAudioCut != null) {
            seekBarAudioCut.setProgress(progress);
        }
    }

    @Override
    public void setCurrentTime(long timeUs) {
       // Negative times are clamped, so a position of -5000 µs shows the same as 0.
       ViewClickUtils.setText(tvCurrentTime,TimeFormatter.format(Math.max(0L,timeUs)));
    }

    @Override
    public void hideAudioPanel() {

    }

    @Override
    public void setPlaying(boolean playing) {
    }


    /**
     * The event's contents are not read; any waveform change simply redraws the seek bar.
     */
    private Consumer<WaveformEvent> mAudioChangeConsumer = new Consumer<WaveformEvent>() {
        @Override
        public void accept(WaveformEvent event) {
            seekBarAudioCut.invalidate();
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // WaveformCache.INSTANCE outlives this view, so the listener is dropped here to stop it
        // redrawing a destroyed seek bar.
        WaveformCache.INSTANCE.removeListener(mAudioChangeConsumer);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // bindViews must come first, because initViews and bindListeners both dereference the
        // fields it sets.
        bindViews(v);
        initViews();
        bindListeners();
    }


    /**
     * Left-thumb drags move the cut end, right-thumb drags move the cut start, and the centre
     * marker seeks playback.
     */
    @Override
    public void onLeftProgressChanged(RangeSeekBar rangeSeekBar, float progress) {
        presenter.adjustCutEnd(progress);
    }

    @Override
    public void onCenterProgressChanged(RangeSeekBar rangeSeekBar, float progress) {
        presenter.seekToProgress(progress);
    }

    @Override
    public void onRightProgressChanged(RangeSeekBar rangeSeekBar, float progress) {
        presenter.adjustCutStart(progress);
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar rangeSeekBar, boolean isEnd) {
        // Starting a drag on any thumb pauses cutting; when the drag ends, stopCut learns which
        // thumb was released.
        presenter.pauseCutting();
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar seekBarAudioCut, float progress, int selectedThumb) {
        presenter.stopCut(selectedThumb);
    }

    @Override
    public void onClipAdjusted(long timeUs, int selectedThumb, long timeDuration) {

    }

    @Override
    public boolean handleBackPress() {
        if (presenter.isCutting()) {
            return true;
        }
        presenter.onBackPressed();
        return true;
    }

    @Override
    protected void onCloseRequest() {
        super.onCloseRequest();
        presenter.onBackPressed();
    }

    @Override
    protected void onDismissRequest() {
        super.onDismissRequest();
        presenter.onBackPressed();
    }

    @Override
    protected void onExitRequest() {
        super.onExitRequest();
        presenter.onBackPressed();
    }

    @Override
    protected VideoAudioCutPresenter createPresenter(VideoCutView view) {
        return new VideoAudioCutPresenter(view);
    }


    private void bindViews(View v) {
        ivClose = v.findViewById(ViewIds.iv_close);
        ivPlayPause = v.findViewById(ViewIds.iv_play_pause);
        tvTitle = v.findViewById(ViewIds.tv_title);
        progressBar = v.findViewById(ViewIds.progress_bar);
        textureView = v.findViewById(ViewIds.texture_view);
        layoutContainer = v.findViewById(ViewIds.layout_container);
        seekBarAudioCut = v.findViewById(ViewIds.audio_cut_seek_bar);
        tvAudioLabel = v.findViewById(ViewIds.tv_audio_label);
        tvCurrentTime = v.findViewById(ViewIds.tv_current_time);
        ivAddAudio = v.findViewById(ViewIds.iv_add_audio);
        ivAddSound = v.findViewById(ViewIds.iv_add_sound);
        ivWaveAnimation = v.findViewById(ViewIds.iv_wave_animation);
        checkBoxKeepAudio = v.findViewById(ViewIds.cb_keep_audio);
        tvKeepAudioHint = v.findViewById(ViewIds.tv_keep_audio_hint);
    }

    @Override
    public void showAudioImportDialog() {
        try {
            Bundle build = BundleBuilder.create().putInt("Key_Extract_Audio_Import_Type", presenter.getExtractAudioImportType()).build();
            Fragment fragment = Fragment.instantiate(mActivity, AudioImportDialog.class.getName(), build);
            AudioImportDialog dialog = (AudioImportDialog) fragment;
            dialog.show(activity.getSupportFragmentManager(), AudioImportDialog.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(AudioSelectEvent event){
        if (event.clipInfo == null)
            checkBoxKeepAudio.setChecked(false);
        presenter.setTempClipInfo(event.clipInfo);
    }
}

/*
 * Edits a video's playback speed with a seek bar, previewing each user change through the
 * presenter and passing the chosen speed to the edit activity when the editor closes.
 * onViewCreated lets the base class create the presenter, then binds the views before the label,
 * click and seek bar setup that use them. Confirm and back both save through saveAndClose, while
 * cancel goes through closeEditor, which acts only when not yet confirmed and only if the
 * presenter allows closing. Either way the listeners are stripped, so the closing screen takes no
 * further input.
 */
package unnamed;

import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.instashot.VideoEditActivity;
import com.jalralin.instashot.fragment.video.BaseVideoFragment;
import com.jalralin.videoglitch.utils.widget.TextSeekBar;

import java.util.concurrent.TimeUnit;

public class VideoSpeedFragment extends BaseVideoFragment<VideoSpeedView, VideoSpeedPresenter> implements VideoSpeedView, SeekBar.OnSeekBarChangeListener {
    public final String tag = "VideoSpeedFragment";
    private TextView speedLabel;
    private ImageView cancelButton;
    private TextSeekBar speedSeekBar;
    private ImageView confirmButton;
    /**
     * Speed in percent; 100 is normal speed and matches the seek bar's initial progress of 5.
     */
    private float currentSpeed = 100.0f;
    private boolean confirmed = false;


    @Override
    protected int getLayoutId() {
        return LayoutRes.videoSpeedFragment;
    }

    private void setupListeners() {
        // throttleFirst passes the first click in each one-second window and drops the rest.
        RxViews.clicks(cancelButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onCloseClicked);
        RxViews.clicks(confirmButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onConfirmClicked);

        // Progress from 0 to 15 maps to 50 to 200 percent in steps of 10, as computed in
        // onProgressChanged.
        speedSeekBar.setMax(15);
        speedSeekBar.setProgress(5);
        speedSeekBar.setOnSeekBarChangeListener(this);
    }

    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    protected String getFragmentTag() {
        return "VideoSpeedFragment";
    }

    @Override
    public void updatePlayback(long positionUs, int percentage, long totalDurationUs) {
    }

    @Override
    public void setEditEnabled(boolean enabled) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public boolean onBackPressed() {
        saveAndClose();
        return true;
    }

    private void setupSpeedLabel() {
        DensityUtils.setTextSafely(speedLabel, titleText);
    }

    @Subscribe
    public void onEvent(ReloadEvent event) {
        presenter.reload();
    }

    ///////// UI 事件 ////////////////////////////////////////

    private void onCloseClicked(Void v) {
        closeEditor();
    }

    private void onConfirmClicked(Void view) {
        saveAndClose();
    }

    ///////// 回调处理 ////////////////////////////////////////

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        presenter.onStartSeek();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ignored until the base class reports ready, even though the start of the drag already
        // reached the presenter.
        if (!isReady()) {
            return;
        }
        presenter.onStopSeek();
    }

    /**
     * 滑块滑动时，实时更新预览视频的速度
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes such as setProgress are ignored, so only the user's moves trigger a
        // preview.
        if (!fromUser) {
            return;
        }
        // Example: progress 0 gives 50, progress 5 gives 100, and progress 15 gives 200.
        currentSpeed = (progress + 5) * 10.0f;
        presenter.previewSpeed(currentSpeed);
    }

    private void saveAndClose() {
        // Commits the presenter's current speed data, then reports currentSpeed to the activity
        // when it is a VideoEditActivity.
        presenter.confirmSpeed(presenter.speedData);
        if (activity instanceof VideoEditActivity) {
            ((VideoEditActivity) activity).updateSpeed(currentSpeed);
        }
        clearListeners();
        showFragment(VideoSpeedFragment.class);
        confirmed = true;
    }


    private void clearListeners() {
        cancelButton.setOnClickListener(null);
        confirmButton.setOnClickListener(null);
        // The touch listener returns true for every event, so the seek bar stops reacting while
        // the fragment closes.
        speedSeekBar.setOnTouchListener((view, event) -> consumeTouch(view, event));
        speedSeekBar.setOnSeekBarChangeListener(null);
    }

    private void closeEditor() {
        // confirmed blocks a second close, because saveAndClose sets it too.
        if (!confirmed && presenter.canClose()) {
            clearListeners();
            showFragment(VideoSpeedFragment.class);
            confirmed = true;
            if (activity instanceof VideoEditActivity) {
                ((VideoEditActivity) activity).updateSpeed(currentSpeed);
            }
        }
    }

    @Override
    public void setSpeed(float s) {
        this.currentSpeed = s;
        // Converts percent to a ratio, for example 150 to 1.5; the seek bar must already be bound
        // when the presenter calls this.
        speedSeekBar.setSpeedProgress(s / 100f);
    }

    @Override
    protected VideoSpeedPresenter createPresenter(VideoSpeedView view) {
        return new VideoSpeedPresenter(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound after super.onViewCreated has built the presenter and before any setup
        // code touches them.
        bindViews(view);
        setupSpeedLabel();
        setupListeners();
    }

    private void bindViews(View view) {
        speedLabel = (TextView) view.findViewById(IdRes.speedText);
        cancelButton = (ImageView) view.findViewById(IdRes.cancelButton);
        speedSeekBar = (TextSeekBar) view.findViewById(IdRes.speedSeekBar);
        confirmButton = (ImageView) view.findViewById(IdRes.confirmButton);
    }
}

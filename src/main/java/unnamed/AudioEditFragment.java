/*
 * Panel for editing one audio clip, shown either as a trim panel with a range seek bar or as a
 * volume panel with volume and fade seek bars, chosen by the fragment arguments. User drags on the
 * bars are forwarded to the presenter, and the presenter pushes state back through the
 * AudioEditView setters (times, fades, volume, cut range, playback position). Views must be bound
 * in onViewCreated before listeners are attached, and touches on the root view are consumed so the
 * panel blocks what lies beneath it.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalralin.instashot.widget.AudioCutSeekBar;
import com.tokaracamara.android.verticalslidevar.AdsorptionSeekBar;

public class AudioEditFragment extends BaseMenuHidingFragment<AudioEditView, AudioEditPresenter>
        implements AudioEditView, View.OnClickListener, RangeSeekBar.OnRangeSeekBarChangeListener
{
    public final String tag = "AudioEditFragment";
    
    private Animation enterAnimation;
    /**
     * Maps between the seek bar's progress, the clip's volume and the shown percentage; both the
     * volume listener and updateProgress go through it so the bar and the text stay consistent.
     */
    private LogScale scale = new LogScale(300.0f);
    private ImageView backButton;
    private AudioCutSeekBar cutSeekBar;
    private TextView hintText;
    private View contentView;
    private ConstraintLayout bottomPanel;
    private AppCompatTextView percentText;
    private AdsorptionSeekBar adsorptionSeekBar;
    private AppCompatTextView titleText;
    private AppCompatSeekBar fadeInSeekBar;
    private AppCompatTextView infoText;
    private AppCompatSeekBar fadeOutSeekBar;
    private TextView startTimeText;
    private AppCompatTextView endTimeText;
    private ViewGroup trimPanel;
    private ViewGroup volumePanel;
    private ImageView confirmButton;

    /**
     * Only user drags are forwarded: progress is turned into a volume, that volume into the
     * percent text, and the volume (not the raw progress) is handed to the presenter. A
     * programmatic setProgress from updateProgress arrives with fromUser false and is ignored, so
     * it does not echo back to the presenter.
     */
    private AdsorptionSeekBar.OnSeekBarChangeListener volumeListener = new AdsorptionSeekBar.SimpleOnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(AdsorptionSeekBar seekBar, float progress, boolean fromUser)
        {
            super.onProgressChanged(seekBar, progress, fromUser);
            if(!fromUser) {return;}
            int volume = scale.volumeToPercent(progress = scale.progressToVolume(progress));
            percentText.setText(String.format("%d%%", Integer.valueOf(volume)));
            presenter.setVolume(progress);
        }
    };

    /**
     * Live changes while dragging go to updateFadeIn; the final value is committed once with
     * applyFadeIn when the finger lifts, read from the bar rather than from the last callback.
     */
    private SeekBar.OnSeekBarChangeListener fadeInListener = new SeekBarChangeAdapter()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isUser)
        {
            super.onProgressChanged(seekBar, progress, isUser);
            if(!isUser) {return;}
            presenter.updateFadeIn(progress);
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            super.onStopTrackingTouch(seekBar);
            presenter.applyFadeIn(seekBar.getProgress());
        }
    };

    /**
     * Mirrors the fade-in listener: updateFadeOut on each user change, applyFadeOut with the bar's
     * final progress on release.
     */
    private SeekBar.OnSeekBarChangeListener fadeOutListener = new SeekBarChangeAdapter()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            super.onProgressChanged(seekBar, progress, fromUser);
            if(!fromUser){return;}
            presenter.updateFadeOut(progress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            super.onStopTrackingTouch(seekBar);
            int progress = seekBar.getProgress();
            presenter.applyFadeOut(progress);
        }
    };

    /**
     * Reverse of the volume listener: takes a clip volume, shows its percentage and moves the bar
     * to the matching progress; setAudioClipInfo calls it with the clip's volume.
     */
    public void updateProgress(float data)
    {
        int percent = scale.volumeToPercent(data);
        float progress = scale.volumeToProgress(data);
        percentText.setText(String.format("%d%%", Integer.valueOf(percent)));
        adsorptionSeekBar.setProgress(progress);
    }

    @Override
    public void setInfoText(String data)
    {
        infoText.setText(data);
    }

    @Override
    public void setStartTimeText(long time)
    {
        ViewClickUtils.setText(startTimeText, TimeFormatter.formatTime(time));
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar seekBar, float progress, int thumb)
    {
        // Drops the release when isActive reports false, so the presenter gets no seek result from
        // an inactive panel.
        if(!this.isActive()){
            return;
        }
        presenter.onSeekFinished(progress, thumb);
    }

    @Override
    public void setEndTimeText(long endTime)
    {
        ViewClickUtils.setText(endTimeText, TimeFormatter.formatTime(endTime));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance)
    {
        // Clones the inflater over a ContextThemeWrapper so the whole layout is inflated with the
        // theme passed in the arguments rather than the activity theme.
        LayoutInflater different = inflater.cloneInContext(new ContextThemeWrapper(this.requireContext(), getThemeResId()));
        return super.onCreateView(different, viewGroup, savedInstance);
    }

    private int getThemeResId()
    {
        // Falls back to ThemeDefaults.defaultTheme both when there are no arguments and when the
        // key is missing.
        return this.getArguments() != null
                ? this.getArguments().getInt("Key.Audio.Clip.Theme", ThemeDefaults.defaultTheme)
                : ThemeDefaults.defaultTheme;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(this.enterAnimation != null){
            contentView.startAnimation(enterAnimation);
        }
        RangeSeekBar seekBar = this.cutSeekBar;
        // cutSeekBar stays null if bindViews never ran, so it is checked before its bitmap is
        // released.
        if(seekBar!=null) seekBar.releaseBitmap();
    }

    @Override
    public void setFadeOutProgress(int data)
    {
        fadeOutSeekBar.setProgress(data);
    }

    @Override
    public void setOverLayerProgressStart(float data)
    {
        cutSeekBar.setOverLayerProgressStart(data);
    }

    @Override
    public void setAudioClipInfo(AudioClipInfo cInfo)
    {

        // A call before the views are bound does nothing instead of failing.
        if(this.cutSeekBar == null){
            return;
        }

        cutSeekBar.setAudioClipInfo(cInfo);
        cutSeekBar.setColor(Color.parseColor("#A8241E38"));
        // The range handles come from the presenter, not from cInfo, so the presenter's current
        // trim state wins; the volume bar is then synced from the clip's volume.
        cutSeekBar.setLeftProgress(presenter.getLeftProgress());
        cutSeekBar.setRightProgress(presenter.getRightProgress());
        updateProgress(cInfo.getVolume());
    }

    @Override
    public void setTitleText(String data)
    {
        titleText.setText(data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Unlike getThemeResId, this needs non-null arguments. A missing Key.IS.TRIM reads as
        // false and shows the volume panel; true shows the trim panel. Exactly one of the two
        // panels is visible.
        if(this.getArguments().getBoolean("Key.IS.TRIM"))
        {
            ViewClickUtils.setVisible(trimPanel, true);
            ViewClickUtils.setVisible(volumePanel, false);
        }else{
            ViewClickUtils.setVisible(trimPanel, false);
            ViewClickUtils.setVisible(volumePanel, true);
        }
        // Must come after bindViews, since every listener target is a field that bindViews fills.
        bindListeners(view);
    }

    private void bindViews(View view){
        backButton = (ImageView)view.findViewById(IdRes.backButton);
        cutSeekBar = (AudioCutSeekBar)view.findViewById(IdRes.cutSeekBar);
        hintText = (TextView)view.findViewById(IdRes.hintText);
        contentView = view.findViewById(IdRes.contentView);
        bottomPanel = (ConstraintLayout)view.findViewById(IdRes.bottomPanel);
        percentText = (AppCompatTextView)view.findViewById(IdRes.percentText);
        adsorptionSeekBar = (AdsorptionSeekBar)view.findViewById(IdRes.volumeSeekBar);
        titleText = (AppCompatTextView)view.findViewById(IdRes.titleText);
        fadeInSeekBar = (AppCompatSeekBar)view.findViewById(IdRes.fadeInSeekBar);
        infoText = (AppCompatTextView)view.findViewById(IdRes.infoText);
        fadeOutSeekBar = (AppCompatSeekBar)view.findViewById(IdRes.fadeOutSeekBar);
        startTimeText = (TextView)view.findViewById(IdRes.startTimeText);
        endTimeText = (AppCompatTextView)view.findViewById(IdRes.endTimeText);
        trimPanel = (ViewGroup)view.findViewById(IdRes.trimPanel);
        volumePanel = (ViewGroup)view.findViewById(IdRes.volumePanel);
        confirmButton = (ImageView)view.findViewById(IdRes.confirmButton);
    }

    private void bindListeners(View root)
    {
        // Swallow all touches so they do not reach views underneath.
        root.setOnTouchListener((view, motion) -> consumeTouch(view, motion));
        hintText.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        adsorptionSeekBar.setOnSeekBarChangeListener(volumeListener);
        fadeInSeekBar.setOnSeekBarChangeListener(fadeInListener);
        fadeOutSeekBar.setOnSeekBarChangeListener(fadeOutListener);
        cutSeekBar.setOnSeekBarChangeListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected String getLogTag()
    {
        return "AudioEditFragment";
    }

    @Override
    public boolean interceptBackPressed()
    {
        // The content view's tag is a one-shot flag: the first back press sets it and pops the
        // panel, later presses find it set and do nothing more. The press is reported as handled
        // either way.
        if(contentView.getTag()==null)
        {
            contentView.setTag(true);
            removeFragment(AudioEditFragment.class);
        }
        return true;
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutIds.fragmentAudioEdit;
    }

    @Override
    public void onRightProgressChanged(RangeSeekBar seekBar, float progress)
    {
        presenter.updateRightProgress(progress);
        updatePressedPosition(cutSeekBar.getPressedPx());
    }

    @Override
    public void setFadeInProgress(int progress)
    {
        fadeInSeekBar.setProgress(progress);
    }

    @Override
    public void onClick(View v)
    {
        // Action runs the presenter action and then closes. Back closes only when onBackClicked
        // returns true. Confirm closes without asking the presenter. Any other id returns without
        // closing.
        int id = v.getId();
        if (id == IdRes.actionButton) {
            presenter.onActionClicked();
        } else if (id == IdRes.backButton ? !presenter.onBackClicked() : id != IdRes.confirmButton) {
            return;
        }
        removeFragment(AudioEditFragment.class);
    }

    // The track panel adds this panel on the back stack: closing pops it, so that it ends (its
    // presenter keeps the edit as an undo step) and the next clip's panel is a new one.
    @Override
    public void removeFragment(Class fragment)
    {
        FragmentUtils.popBackStackByClass(activity, fragment);
    }

    @Override
    public void setHintText(String hint)
    {
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar seekBar, boolean thumbPressed)
    {
        updatePressedPosition(this.cutSeekBar.getPressedPx());
        // Passes on whether a thumb was pressed when the drag began.
        presenter.onTrackingStarted(thumbPressed);
    }

    @Override
    public void setPlaybackProgress(float progress)
    {
        // The local copy and null check let playback updates arrive before bindViews has run.
        AudioCutSeekBar seekBar = cutSeekBar;
        if(seekBar!=null) seekBar.setProgress(progress);

    }

    @Override
    public void onLeftProgressChanged(RangeSeekBar seekBar, float progress)
    {
        // Each left-handle move updates the presenter's start point at once, not only on release.
        presenter.updateLeftProgress(progress);
        updatePressedPosition(this.cutSeekBar.getPressedPx());
    }

    @Override
    public void onCenterProgressChanged(RangeSeekBar seekBar, float progress)
    {
        // The centre progress is turned into a time by the presenter and shown in the start-time
        // label.
        setStartTimeText(presenter.getTimeAtProgress(progress));
    }

    @Override
    protected AudioEditPresenter createPresenter(AudioEditView view)
    {
        // The presenter gets this fragment as its view; its updates come back through the setters
        // above.
        return new AudioEditPresenter(view);
    }

    @Override
    public void setOverLayerProgressEnd(float progress)
    {
        cutSeekBar.setOverLayerProgressEnd(progress);
    }

    private static boolean consumeTouch(View view, MotionEvent event)
    {
        return true;
    }

    private void updatePressedPosition(int p1)
    {
        return;
    }

}

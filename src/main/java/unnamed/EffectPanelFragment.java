package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalralin.track.layouts.TimelinePanel;
import com.jalralin.track.seekbar.TimelineSeekBar;
import com.jalralin.videoglitch.edit.loaddata.DataLoader;

import jp.co.cyberagent.android.gpuimage.entity.BaseData;
import jp.co.cyberagent.android.gpuimage.entity.EffectData;
import jp.co.cyberagent.android.gpuimage.entity.ServerData;

/**
 * The glitch effect panel (main menu 38, EditView.showEffectPanel): a row of the catalogue's
 * effects (DataLoader's effect client); a tap on one not yet downloaded fetches its frames, a tap
 * on a downloaded one puts it on the effect track from the play head (EffectClipManager, which
 * the history and the preview's frame filter follow). The range bars move the chosen effect's
 * start and end on the timeline, delete takes it off; apply closes the panel and saves the draft.
 * The effect track (TimelinePanel with FilterlineDelegate) shows the effects over the video's
 * timeline; an effect tapped there is trimmed by its handles. A failed download is told.
 */
public class EffectPanelFragment extends Fragment implements DataListener, TimelineCallback, CellSizeProvider {
    /** The length a new effect covers, or what is left of the video after the play head. */
    private static final long NEW_EFFECT_DURATION = 2000000L;

    private EffectClipManager effects;
    private ClipManager clips;
    private LinearLayout effectList;
    private SeekBar startBar;
    private SeekBar endBar;
    private TimelineSeekBar timeline;
    /** An effect's download that failed is told, as the other material panels tell theirs. */
    private final DownloadListener downloads = new DownloadListener() {
        @Override
        public void onDownloadStarted(ServerData data) {
        }

        @Override
        public void onDownloadProgress(ServerData data, int progress) {
        }

        @Override
        public void onDownloadFailed(ServerData data, int errorCode) {
            ToastUtils.show(requireContext(), R.string.download_failed, Toast.LENGTH_SHORT);
        }

        @Override
        public void onFileReady(ServerData data, String path) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener((v, e) -> true);
        VideoPlaybackController.getInstance().pause();
        effects = EffectClipManager.getInstance(requireContext());
        clips = ClipManager.getInstance(requireContext());
        effectList = view.findViewById(R.id.effect_list);
        startBar = view.findViewById(R.id.effect_start_bar);
        endBar = view.findViewById(R.id.effect_end_bar);
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                changeRange(seekBar == startBar);
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
        view.findViewById(R.id.effect_delete).setOnClickListener(v -> deleteEffect());
        view.findViewById(R.id.effect_apply).setOnClickListener(v -> {
            WorkspaceSaver.getInstance().saveDraft(requireContext());
            FragmentUtils.removeFragment(requireActivity(), EffectPanelFragment.class);
        });
        timeline = requireActivity().findViewById(IdRes.S9);
        ((TimelinePanel) view.findViewById(R.id.effect_timeline_panel)).setCallbacks(this, this);
        DataLoader.getInstance().addListener(this);
        DataLoader.getInstance().addListener(downloads);
        showEffects();
        showRange();
    }

    @Override
    public void onDestroyView() {
        DataLoader.getInstance().removeListener(this);
        DataLoader.getInstance().removeListener(downloads);
        super.onDestroyView();
    }

    @Override
    public void onDataLoaded(int type, BaseData data) {
        if (type == 4 && effectList != null) {
            showEffects();
        }
    }

    private void showEffects() {
        effectList.removeAllViews();
        for (EffectData data : EffectDataManager.getInstance(requireContext()).getEffectDataList()) {
            TextView tile = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_video_effect, effectList, false);
            tile.setText(data.getGroupName() != null ? data.getGroupName() : data.getStringKey());
            tile.setTag(data);
            tile.setOnClickListener(v -> onEffectClick((EffectData) v.getTag()));
            effectList.addView(tile);
        }
    }

    private void onEffectClick(EffectData data) {
        // Pro effects stay locked: their tap opens the (unpaid) Pro page.
        if (data.isPro() && !PurchaseState.isPurchased()) {
            ProPageLauncher.launch(requireActivity(), 11, "effect");
            return;
        }
        DataLoader loader = DataLoader.getInstance();
        if (data.getServerData() != null) {
            loader.resumeDownload(data.getServerData()); // an unpacked archive leaves its flag file
        }
        if (data.getServerData() != null && loader.getStatus(data.getServerData()) != 1) {
            loader.download(data.getServerData());
            return;
        }
        long start = VideoPlaybackController.getInstance().getCurrentPosition();
        long duration = Math.min(NEW_EFFECT_DURATION, clips.getTotalDuration() - start);
        if (duration <= 0) {
            return;
        }
        EffectClip clip = new EffectClip(null);
        clip.getEffectProperty().setId(data.getFilterID());
        clip.getEffectProperty().setClassName(data.getStringKey());
        clip.setTitle(data.getStringKey());
        clip.setStartTime(start);
        clip.setDuration(duration);
        effects.add(clip);
        showRange();
    }

    /** The range bars show the chosen effect's start and end in thousandths of the video. */
    private void showRange() {
        EffectClip clip = effects.getSelectedClip();
        long total = Math.max(1, clips.getTotalDuration());
        startBar.setEnabled(clip != null);
        endBar.setEnabled(clip != null);
        if (clip != null) {
            startBar.setProgress((int) (clip.getStartTime() * 1000 / total));
            endBar.setProgress((int) (clip.getEndTime() * 1000 / total));
        }
    }

    /** The moved bar gives the chosen effect its new start or end; an effect shorter than the track's least is refused. */
    private void changeRange(boolean start) {
        EffectClip clip = effects.getSelectedClip();
        if (clip == null) {
            return;
        }
        long at = clips.getTotalDuration() * (start ? startBar : endBar).getProgress() / 1000;
        long from = start ? at : clip.getStartTime();
        long to = start ? clip.getEndTime() : at;
        if (to - from < effects.getCache().getMinDuration()) {
            showRange();
            return;
        }
        clip.setStartTime(from);
        clip.setDuration(to - from);
        effects.update(clip); // the history records the change (EventType.ADJUST_EFFECT)
    }

    private void deleteEffect() {
        EffectClip clip = effects.getSelectedClip();
        if (clip == null) {
            return;
        }
        effects.remove(clip);
        BackForwardManager.getInstance().performAction(EventType.DELETE_EFFECT);
        showRange();
    }

    /** The chosen effect's start or end was trimmed on the effect track: the history records it, the bars follow. */
    @Override
    public void onClipTrimmed(View view, int trackIndex, boolean isLeft) {
        EffectClip clip = (EffectClip) effects.getCache().getSelectedItem();
        if (clip != null) {
            effects.update(clip); // EventType.ADJUST_EFFECT
            showRange();
        }
    }

    @Override
    public TimeRange getUsInfo() {
        ClipTimeInfo info = timeline.getCurrentUsInfo();
        TimeRange range = info != null ? new TimeRange(info) : null;
        if (range != null) {
            range.durationUs = clips.getTotalDuration();
        }
        return range;
    }

    @Override
    public ViewGroup getPreviewContainer() {
        return null;
    }

    @Override
    public float getScrollOffset() {
        return timeline.getCurrentScrolledOffset();
    }

    @Override
    public void applyDenseLine(BaseOverlay overlay) {
    }
}

package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip volume panel: a row of the video's clips and a bar for the selected clip's volume
 * (0 to 300 %, on a log scale). Moving the bar changes the clip's volume at once; applying keeps
 * the volumes and records one undo step when any changed, leaving the panel puts every clip's
 * former volume back.
 */
public class VideoVolumePresenter extends SingleClipEditPresenter<VideoVolumeView> {
    private static final String TAG = "VideoVolumePresenter";
    private final LogScale logScale = new LogScale(300.0f);
    private final List<Float> originalVolumes = new ArrayList<>();
    private int selectedIndex;

    public VideoVolumePresenter(VideoVolumeView view) {
        super(view);
    }

    @Override
    public String getPresenterName() {
        return TAG;
    }

    @Override
    protected int getEventType() {
        return EventType.VOLUME;
    }

    /** The panel changes volumes: applied with the clip's as it was, it records no undo step (a change elsewhere marks it). */
    @Override
    protected boolean isSameClip(VideoClip oldClip, VideoClip newClip) {
        return oldClip.getVolume() == newClip.getVolume();
    }

    @Override
    public void onPresenterCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onPresenterCreated(intent, args, savedInstanceState);
        originalVolumes.clear();
        List<VideoClip> clips = new ArrayList<>();
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            MediaClip clip = clipManager.getClip(i);
            originalVolumes.add(clip.getVolume());
            clips.add(clip);
        }
        view.setClips(clips);
        selectedIndex = Math.max(0, Math.min(getCurrentClipIndex(), clipManager.getClipCount() - 1));
        stopPlayback();
        showClip(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects another clip of the row: the play head moves to its start and the bar shows its volume. */
    @Override
    public void selectClip(int index) {
        if (index < 0 || index >= clipManager.getClipCount()) {
            return;
        }
        super.selectClip(index);
        selectedIndex = index;
        editIndex = index;
        stopPlayback();
        seekTo(index, 0, true, true);
        showClip(index);
    }

    private void showClip(int index) {
        MediaClip clip = clipManager.getClip(index);
        if (clip == null) {
            return;
        }
        view.setSelectedItem(index);
        view.scrollToItem(index);
        boolean hasSound = !clip.isImage() && !clip.isBlank();
        view.setVolumeEnabled(hasSound);
        view.setAdjustVolumeEnabled(hasSound);
        view.setSeekBarProgress(logScale.volumeToProgress(clip.getVolume()));
        view.setVolumeText(logScale.volumeToPercent(clip.getVolume()));
        view.updateClipState(clip);
    }

    /** The bar moved: the selected clip plays at this volume from now on. */
    public void updateVolume(float volume) {
        MediaClip clip = clipManager.getClip(selectedIndex);
        if (clip == null || clip.isImage() || clip.isBlank()) {
            return;
        }
        clip.setVolume(volume);
        player.updateClipProperty(selectedIndex, clip.getProperty());
        view.updateClipState(clip);
    }

    public void startSeek() {
        stopPlayback();
    }

    /** The drag ended: the clip plays from its start at the new volume. */
    public void stopSeek(float volume) {
        updateVolume(volume);
        seekTo(selectedIndex, 0, true, true);
        player.start();
    }

    /** The volume text mutes the clip, or gives a muted clip its full volume back. */
    public void onVolumeTextClicked() {
        MediaClip clip = clipManager.getClip(selectedIndex);
        if (clip == null) {
            return;
        }
        updateVolume(clip.getVolume() > 0.01f ? 0f : 1f);
        showClip(selectedIndex);
    }

    /** The bar's text sets the clip back to its normal volume (100 %). */
    public void onSeekBarTextClicked() {
        updateVolume(1f);
        showClip(selectedIndex);
    }

    private boolean volumesChanged() {
        for (int i = 0; i < clipManager.getClipCount() && i < originalVolumes.size(); i++) {
            if (clipManager.getClip(i).getVolume() != originalVolumes.get(i)) {
                return true;
            }
        }
        return false;
    }

    private boolean applyAllRequested;

    /** Apply to all asks first (VideoApplyAllFragment); its confirm comes back as the panel's applyVolume. */
    public void showApplyAllDialog() {
        applyAllRequested = true;
        Bundle args = new Bundle();
        args.putInt("Key.Apply.All.Type", 4);
        eventBus.post(new FragmentNavigation(VideoApplyAllFragment.class, args, true));
    }

    /** The apply-all question closed: a later apply is for the selected clip again. */
    public void cancelApplyAll() {
        applyAllRequested = false;
    }

    /** Keeps the volumes (every clip with sound takes it after apply to all): one undo step when any changed. */
    public void applyVolume(float volume) {
        updateVolume(volume);
        if (applyAllRequested) {
            applyAllRequested = false;
            for (int i = 0; i < clipManager.getClipCount(); i++) {
                MediaClip clip = clipManager.getClip(i);
                if (!clip.isImage() && !clip.isBlank()) {
                    clip.setVolume(volume);
                    player.updateClipProperty(i, clip.getProperty());
                }
            }
        }
        if (volumesChanged()) {
            markModified();
        }
        processApply();
        originalVolumes.clear();
        for (int i = 0; i < clipManager.getClipCount(); i++) {
            originalVolumes.add(clipManager.getClip(i).getVolume());
        }
        view.updateEditState();
    }

    /** Leaves the panel without applying: every clip gets its former volume back. */
    public void exitEdit() {
        for (int i = 0; i < clipManager.getClipCount() && i < originalVolumes.size(); i++) {
            MediaClip clip = clipManager.getClip(i);
            clip.setVolume(originalVolumes.get(i));
            player.updateClipProperty(i, clip.getProperty());
        }
        view.removeFragment(VideoVolumeFragment.class);
        view.updateEditState();
    }
}

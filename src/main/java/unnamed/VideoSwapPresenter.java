package unnamed;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip reorder panel: the clips of the main track in a row; a clip dragged to another place
 * moves there in the video (an undo step is recorded), a tapped clip is selected and the play head
 * goes to its start.
 */
public class VideoSwapPresenter extends BasePlayerPresenter<VideoSwapView> {
    private static final String TAG = "VideoSwapPresenter";
    private int selectedIndex;

    public VideoSwapPresenter(VideoSwapView view) {
        super(view);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onActivityCreated(intent, args, savedInstanceState);
        stopPlayback();
        selectedIndex = args != null ? args.getInt("Key.Selected.Clip.Index", -1) : -1;
        if (selectedIndex < 0) {
            selectedIndex = Math.max(0, clipManager.indexOf(clipManager.getClipAtTime(
                    Math.min(player.getCurrentPosition(), clipManager.getTotalDuration()))));
        }
        reloadItems();
        view.scrollTo(selectedIndex);
        view.setTitle(context.getString(R.string.swap_hint));
    }

    /** Shows the clips in their current order again. */
    public void reloadItems() {
        List<TimeConstants> items = new ArrayList<>(clipManager.getClips());
        selectedIndex = Math.min(selectedIndex, Math.max(0, items.size() - 1));
        view.updateItems(items, selectedIndex);
    }

    public void onItemClicked(int index) {
        select(index);
    }

    /** A long press starts a drag: the clip is selected and playback stops. */
    public void onItemLongPressed(int index) {
        stopPlayback();
        select(index);
    }

    private void select(int index) {
        if (index < 0 || index >= clipManager.getClipCount()) {
            return;
        }
        selectedIndex = index;
        clipManager.setSelectedIndex(index);
        view.removeItem(index);
        seekTo(index, 0, true, false);
        view.updateProgress(index, 0);
        view.scrollTo(index);
    }

    /** A drag ended: the clip at from moves to to in the video and in the player. */
    public void onDragFinished(int from, int to) {
        int count = clipManager.getClipCount();
        if (from == to || from < 0 || to < 0 || from >= count || to >= count) {
            return;
        }
        MediaClip clip = clipManager.getClip(from);
        clipManager.swapClips(from, to);
        player.removeClip(from);
        player.addClip(clip, to);
        BackForwardManager.getInstance().performAction(EventType.CLIP_MOVE);
        selectedIndex = to;
        reloadItems();
        select(to);
        refreshPlayer();
    }
}

package unnamed;

/** Puts a new clip (a reversed or transcoded copy) in place of the clip at an index, in the project and the preview. */
final class ClipReplacer {
    private ClipReplacer() {
    }

    static void replace(int clipIndex, VideoClip result) {
        ClipManager clipManager = ClipManager.getInstance(AppContext.getContext());
        if (clipIndex < 0 || clipIndex >= clipManager.getClipCount()) {
            return;
        }
        clipManager.replace(clipIndex, result);
        VideoPlaybackController player = VideoPlaybackController.getInstance();
        player.removeClip(clipIndex);
        player.addClip(clipManager.getClip(clipIndex), clipIndex);
        EventHub.getInstance().post(new ClipsUpdatedEvent());
    }
}

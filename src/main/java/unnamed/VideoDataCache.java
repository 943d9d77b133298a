package unnamed;

/** Asks the thumbnail fetcher for a clip's first-frame thumbnail ahead of the timeline needing it. */
public final class VideoDataCache {
    private static final VideoDataCache INSTANCE = new VideoDataCache();

    public static VideoDataCache getInstance() {
        return INSTANCE;
    }

    public void loadThumbnail(VideoClip clip, int width, int height) {
        if (clip == null || clip.getFilePath() == null) {
            return;
        }
        ThumbnailRequest request = new ThumbnailRequest(clip.getFilePath(),
                clip.isImage() ? 0 : clip.getStartTime(), clip.isImage());
        request.setPrefetch(true);
        request.setNotifyResult(false);
        ThumbnailFetcher.getInstance().request(AppContext.getContext(), request, ThumbnailFetcher.DEFAULT_LISTENER);
    }
}

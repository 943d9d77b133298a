/*
 * Timeline with exactly one window and one period. The period starts at 0 and lasts the stored
 * period duration, carrying a static uid shared by all instances when ids are requested. The
 * window is filled with the stored media item, seekability, live configuration and window
 * duration.
 */
package unnamed;

import android.net.Uri;

public final class SinglePeriodTimeline extends Timeline {
    private static final MediaItemInfo MEDIA_ITEM;
    private static final Object PERIOD_UID;
    private final long durationUs;
    private final long windowDurationUs;
    private final boolean isSeekable;
    private final MediaItemInfo mediaItem;
    private final LiveConfig liveConfiguration;

    public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, long periodDurationUs, long windowDurationUs, long windowPositionInPeriodUs, long windowDefaultStartPositionUs, boolean isSeekable, boolean isDynamic, boolean isLive, Object manifest, MediaItemInfo mediaItem, LiveConfig liveConfiguration) {
        this.durationUs = periodDurationUs;
        this.windowDurationUs = windowDurationUs;
        this.isSeekable = isSeekable;
        // getClass() throws NullPointerException for a null media item, so construction fails at
        // once.
        mediaItem.getClass();
        this.mediaItem = mediaItem;
        this.liveConfiguration = liveConfiguration;
    }

    @Override
    public final int getWindowCount() {
        return 1;
    }

    @Override
    public final int getPeriodCount() {
        return 1;
    }

    @Override
    public final int indexOfPeriod(Object uid) {
        // PERIOD_UID is a plain Object, so equals is identity: only that exact instance gives 0,
        // and anything else gives -1.
        return PERIOD_UID.equals(uid) ? 0 : -1;
    }

    @Override
    public final TimelinePeriod getPeriod(int periodIndex, TimelinePeriod period, boolean setIds) {
        IndexChecks.checkIndex(periodIndex, 0, 1);
        // Without setIds the period's uid is null, while getUidOfPeriod returns the shared uid in
        // every case.
        Object id = setIds ? PERIOD_UID : null;
        period.set(
                null, id, 0, this.durationUs, 0L, AdPlaybackInfo.NONE, false);
        return period;
    }

    @Override
    public final TimelineWindow getWindow(int windowIndex, TimelineWindow window, long defaultPositionProjectionUs) {
        IndexChecks.checkIndex(windowIndex, 0, 1);
        window.set(
                TimelineWindow.SINGLE_WINDOW_UID,
                this.mediaItem,
                null,
                -9223372036854775807L,
                -9223372036854775807L,
                -9223372036854775807L,
                this.isSeekable,
                false,
                this.liveConfiguration,
                0L,
                this.windowDurationUs,
                0,
                0,
                0L);
        return window;
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        IndexChecks.checkIndex(periodIndex, 0, 1);
        return PERIOD_UID;
    }

    static {
        // Runs once at class load. It builds a media item named after the class with an empty Uri,
        // and creates the single period uid shared by every instance.
        RequestBuilder builder = new RequestBuilder();
        builder.setName("SinglePeriodTimeline");
        builder.setUri(Uri.EMPTY);
        MEDIA_ITEM = builder.build();
        PERIOD_UID = new Object();
    }
}

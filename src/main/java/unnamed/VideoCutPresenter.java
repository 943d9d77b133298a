/*
 * Drives the cut screen: it loads or reuses a temporary clip, plays it alone in the player and
 * lets the view choose a window of cutDuration within it. onReceiveArguments resets the player and
 * reads the duration and URI. It then either takes an existing clip from ClipManager or starts
 * VideoClipLoader, whose listener callbacks add the clip to the timeline and player and apply the
 * first range. startCut widens playback to the whole clip, and stopCut narrows the trim and
 * playback to the chosen window. tempCutClip survives recreation as JSON in the saved state.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.instashot.player.VideoClipProperty;
import com.jalralin.instashot.videoengine.VideoFileInfo;

public class VideoCutPresenter extends BaseVideoPresenter<VideoCutView> implements VideoClipLoader.Listener {
    private final String logTag = "VideoCutSectionPresenter";
    private final ClipManager clipManager;

    private Uri tempClipUri;
    private VideoClip tempCutClip;


    /**
     * Window length in the trim range's time units; it is 100000 when the arguments omit it.
     */
    private long cutDuration;
    private boolean isCutting = false;

    @Override
    public void onMediaClipCreated(final VideoClip clip) {
        // The timeline update is posted to the handler while the player is updated here at once. A
        // failure to add the clip is logged and rethrown as ClipAddException.
        handler.post(() -> addTempClipToTimeline(clip));
        try {
            // Clearing first leaves this clip alone at index 0, the index later updateClip calls
            // address.
            player.clearClips();
            player.addClip(clip, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(logTag, "addClip occur exception", e);
            throw new ClipAddException(4107);
        }
    }

    private boolean canResume = true;

    @Override
    public void onPlayerStateChanged(int type, int position, int width, int height) {
        // Types 2, 3 and 4 clear canResume, and nothing here sets it back, so afterwards only
        // isCutting can make canPlay true.
        if (type == 3 || type == 2 || type == 4) {
            canResume = false;
        }

        super.onPlayerStateChanged(type, position, width, height);
    }

    @Override
    public void onMediaClipReady(final VideoClip clip) {
        // Stored before applyTempClipRange, which reads tempCutClip.
        tempCutClip = clip;
        applyTempClipRange();
        // The preview is a square of screen width minus the pixel size for 8, fitted to the clip's
        // aspect ratio.
        Rect rect = getPreviewRect(Utils.getDimensionPixelSize(context, 8.0f), clip.getAspectRatio());
        view.setCutVisible(true);
        view.setVideoSize(rect.width(), rect.height());
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void togglePlayPause() {
        // Toggling is ignored before a clip exists or while the player reports busy.
        if (tempCutClip == null) {
            return;
        }

        if (player.isBusy()) {
            return;
        }

        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    @Override
    public void onLoadError(final int error) {
        view.showLoadError(error, getErrorMessage(error));
    }

    @Override
    public boolean canDeleteClip() {
        // The player clip is torn down before tempCutClip is removed from ClipManager; false means
        // there was no clip to remove.
        super.canDeleteClip();
        player.pause();
        deleteTempClip();

        VideoClip removedClip = tempCutClip;
        if (removedClip == null) {
            return false;
        }
        clipManager.remove(removedClip);
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        player.pause();
    }

    @Override
    public void releasePreview() {
        super.releasePreview();
        player.release();
    }

    @Override
    public void onSeekTo(long time) {
        long actualTime = time;
        // While the player is busy, the view is shown position 0 instead of the requested time.
        if (player.isBusy()) {
            actualTime = 0;
        }
        view.setCurrentPosition(actualTime);
    }

    public void moveCutRange(long time) {
        VideoItem controller = tempCutClip;
        if (controller == null) {
            return;
        }

        long videoStart = (long) (controller.getFileInfo().getStartTime() * 1e6);

        // The window starts at time and lasts cutDuration, clamped to the clip bounds. With bounds
        // 0 to 10,000,000, cutDuration 3,000,000 and time 8,000,000, the trim becomes 8,000,000 to
        // 10,000,000, so the window shrinks at the end.
        long cutMin = Math.max(tempCutClip.getMinBound(), time);
        long cutMax = Math.min(tempCutClip.getMaxBound(), time + cutDuration);

        tempCutClip.setTrimRange(cutMin, cutMax);
        // The seek is relative to the file start time, converted from seconds to microseconds and
        // kept at 0 or above.
        seekToGlobal(Math.max(0, time - videoStart), false, false);
        view.setPlayerVisible(false);
        view.setSeekEnabled(false);
    }

    @Override
    public boolean isItemMoveEnabled() {
        // The player is torn down and the clip saved in ClipManager before it is handed on,
        // wrapped in a MediaClip when it is not one already.
        super.isItemMoveEnabled();
        player.pause();
        deleteTempClip();
        clipManager.save(tempCutClip);
        // The section is handed on to the selection that opened the cut (the picked clip).
        TempClipCache.getInstance().onClipApplied(tempCutClip instanceof MediaClip ? (MediaClip) tempCutClip : new MediaClip(tempCutClip));
        return true;
    }

    @Override
    public boolean isTimelineEnabled() {
        return tempCutClip != null;
    }

    @Override
    public String getPresenterName() {
        return logTag;
    }

    @Override
    public boolean acceptVideoInfo(VideoFileInfo info) {
        return true;
    }

    public void postAddClipEvent() {
        eventBus.post(new AddClipEvent());
    }

    @Override
    public void onReceiveArguments(Intent intent, Bundle extras, Bundle previousState) {
        // The player is cleared, prepared and reset before any clip is added. cutDuration is read
        // before a clip arrives because onMediaClipReady and addTempClipToTimeline use it.
        super.onReceiveArguments(intent, extras, previousState);
        player.clearClips();
        player.prepare();
        resetPlayer();
        updateViewRunnable.run();

        cutDuration = getDuration(extras);
        tempClipUri = resolveUri(intent, extras);
        Logger.d(logTag, "mTempClipUri=" + tempClipUri);

        // A clip restored from saved state takes priority over the ClipManager lookup; when
        // neither exists, loading is asynchronous and continues in the listener callbacks.
        if (tempCutClip == null) {
            tempCutClip = clipManager.getClipByUri(tempClipUri);
        }
        if (tempCutClip != null) {
            Logger.d(logTag, "temp path=" + tempCutClip.getPath());
            // Both listener callbacks are invoked directly here, created before ready.
            onMediaClipCreated(tempCutClip);
            onMediaClipReady(tempCutClip);
        } else {
            VideoClipLoader loader = new VideoClipLoader(context, this);
            loader.loadMediaClip(tempClipUri, null, 0L);
        }
    }

    public void startCut() {
        Logger.i(logTag, "startCut");
        isCutting = true;
        player.pause();
        // Playback widens to the whole clip, from the file start time through its length and
        // clamped to the bounds, while the trim range itself is left unchanged.
        long videoStart = (long) (tempCutClip.getFileInfo().getStartTime() * 1000000.0d);
        setClipRangeForCut(videoStart, tempCutClip.getLength() + videoStart);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores only when no clip is set yet; a parse failure is printed and leaves tempCutClip
        // null.
        if (tempCutClip == null) {
            String json = savedInstanceState.getString("mTempCutClip");
            if (!TextUtils.isEmpty(json)) {
                try {
                    com.google.gson.Gson converter = new com.google.gson.Gson();
                    tempCutClip = new VideoClip(converter.fromJson(json, VideoItem.class));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopCut(long currentPosition) {
        if (tempCutClip == null) {
            return;
        }

        Logger.i(logTag, "stopCut, " + currentPosition);
        isCutting = false;
        // The chosen window runs from currentPosition to currentPosition + cutDuration, clamped to
        // the clip bounds, and is written to both the trim and the player.
        updateTempClipRange(currentPosition, cutDuration + currentPosition);
        seekToGlobal(0, true, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempCutClip != null) {
            com.google.gson.Gson converter = new com.google.gson.Gson();
            // Saved in the VideoItem form from toClip, the same type onRestoreInstanceState
            // parses.
            outState.putString("mTempCutClip", converter.toJson(tempCutClip.toClip()));
        }
    }

    @Override
    public void stopPlayer() {
        // Rewinds to the start and resumes playback.
        seekToGlobal(0, true, true);
        player.start();
    }

    public VideoCutPresenter(VideoCutView view) {
        super(view);
        clipManager = ClipManager.getInstance();
    }

    /**
     * Also run from onReceiveArguments; hides the cut controls and shows the player.
     */
    private final Runnable updateViewRunnable = new Runnable() {
        @Override
        public void run() {
            view.setCutVisible(false);
            view.setPlayerVisible(true);
        }
    };

    @Override
    public boolean canPlay() {
        return isCutting || canResume;
    }

    private Rect getPreviewRect(int horizontalMargin, float aspect) {
        int width = Utils.getScreenWidth(context);
        // A 1080-pixel screen with a 24-pixel margin, for example, gives a 1056 by 1056 square for
        // fitRect.
        width -= horizontalMargin;

        return RectUtils.fitRect(new Rect(0, 0, width, width), aspect);
    }

    private void resetPlayer() {
        player.stop();
        player.seek(0, 0, true);
    }

    private void deleteTempClip() {
        // Player teardown runs only when a clip exists; the log line runs either way.
        if (tempCutClip != null) {
            player.stop();
            player.removeClip();
            player.seek(0, 0, true);
            view.setCutVisible(false);
        }
        Logger.d(logTag, "deleteTempClip, mTempCutClip=" + tempCutClip);
    }

    private void applyTempClipRange() {
        // The first window starts at the clip start and lasts cutDuration; playback then seeks to
        // position 0 of that clip.
        updateTempClipRange(tempCutClip.getStart(), tempCutClip.getStart() + cutDuration);
        seekToClipPosition(0, 0, true, true);
    }

    private long getDuration(final Bundle args) {
        // 100000 applies both when args is null and when the key is missing.
        long duration = 100000;
        if (args != null) {
            duration = args.getLong("Key.Retrieve.Duration", 100000);
        }
        return duration;
    }

    private Uri getSaveFilePath(final Intent data) {
        Uri uri = null;
        if (data != null) {
            uri = data.getParcelableExtra("Key.Save.File.Path");
        }
        return uri;
    }

    private Uri resolveUri(final Intent data, final Bundle args) {
        // The selected URI from args is used once resolved through UriResolver; the intent's save
        // path is used only when that is absent or resolves to null.
        Uri uri = getSelectedUri(args);
        if (uri != null) {
            uri = UriResolver.instance.resolveToPath(uri);
        }

        if (uri != null) {
            return uri;
        }

        uri = getSaveFilePath(data);
        return uri;
    }

    private Uri getSelectedUri(final Bundle args) {
        Uri uri = null;
        if (args != null) {
            uri = args.getParcelable("Key.Selected.Uri");
        }
        return uri;
    }

    private void addTempClipToTimeline(VideoClip clip) {
        // The timeline gets a copy trimmed to the clip's full min-to-max bounds, together with
        // cutDuration.
        VideoClip copy = clip.copy();
        long cutMin = clip.getMinBound();
        long cutMax = clip.getMaxBound();
        copy.setTrimRange(cutMin, cutMax);
        view.addTempClip(copy, cutDuration);
    }

    private void setClipRangeForCut(long cutMin, long cutMax) {
        // Unlike updateTempClipRange, this changes only the player's clip property and leaves the
        // trim untouched.
        cutMin = Math.max(tempCutClip.getMinBound(), cutMin);
        cutMax = Math.min(tempCutClip.getMaxBound(), cutMax);
        VideoClipProperty property = tempCutClip.getClipProperty();
        property.startTime = cutMin;
        property.endTime = cutMax;
        player.updateClip(0, property);
    }

    private void updateTempClipRange(long cutMin, long cutMax) {
        cutMin = Math.max(tempCutClip.getMinBound(), cutMin);
        cutMax = Math.min(tempCutClip.getMaxBound(), cutMax);

        tempCutClip.setTrimRange(cutMin, cutMax);
        player.updateClip(0, tempCutClip.getClipProperty());
    }
}

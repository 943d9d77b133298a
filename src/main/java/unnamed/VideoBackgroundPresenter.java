/*
 * Drives the single-clip background panel. It edits the current clip's blur level, colours,
 * pattern, scale and position, and uses three delegates to push the chosen background to every
 * clip. onPresenterCreated has to run first: it snapshots the clip, builds the delegates and the
 * scroll filter, and starts three list loads. The null-guarded setters do nothing before that.
 * Applying commits the clip, stores its background choices as preferences and closes the panel,
 * while isSameClip compares two clip states field by field for the base class.
 */
package unnamed;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class VideoBackgroundPresenter extends SingleClipEditPresenter<VideoBackgroundView> implements IVideoBackgroundPresenter {

    /**
     * The three delegates are created in onPresenterCreated. They stay null before then, or when
     * no current clip was found, which is why every setter checks them.
     */
    private BlurBackgroundDelegate backgroundController;
    private VideoColorDelegate colorController;
    private PatternBackgroundDelegate effectController;

    /**
     * Built with 10 dp and 20 dp thresholds in onPresenterCreated. moveClipBy dereferences it
     * directly, so moveClipBy must not run before creation.
     */
    private ScrollLockFilter gestureHelper;

    /**
     * Cleared on the first state update other than 1, so editing-background mode is switched on
     * only once per presenter.
     */
    private boolean pendingAutoApply = true;
    /**
     * The clip's scale when the panel opened, read from getScale. restoreSpeed compares against
     * this value and restores it.
     */
    private float playbackSpeed = 1.0f;

    public VideoBackgroundPresenter(VideoBackgroundView view) {
        super(view);
    }

    /**
     * A null array throws before any load starts. The boolean result goes to the empty handler,
     * and the loaded list is passed straight to callback.
     */
    private void requestPermissions(ResultListener<List<Object>> callback, String[] permissions) {
        if (permissions == null) {
            throw new IllegalArgumentException("ds == null");
        }
        ColorInfoLoader.INSTANCE.getColors(
                context,
                result -> handlePermissionResult(result),
                list -> callback.accept(list),
                permissions
        );
    }

    private static void handlePermissionResult(Boolean result) {

    }

    /**
     * Saves the clip's colours as both the last and the blank background colour, along with its
     * blur level and pattern path. An empty string is stored when no pattern is set, and nothing
     * happens without a current clip.
     */
    private void updateClipParams() {
        VideoClip clip = getCurrentClip();
        if (clip == null) return;
        AppPreferences.setLastBackgroundColor(this.context, clip.getBackgroundColors());
        AppPreferences.setBlankBackgroundColor(this.context, clip.getBackgroundColors());
        AppPreferences.setLastBlurLevel(this.context, clip.getBlurLevel());
        AppPreferences.setLastVideoPatternBackground(
                this.context,
                clip.hasPatternBackground() ? clip.getPatternPath() : ""
        );
    }

    /**
     * Shows the loaded strings as the track list; the boolean result goes to the empty handler.
     */
    private void loadTrackList() {
        new TrackListLoader().load(context,
                result -> handlePermissionResult(result),
                new ResultListener<List<String>>() {
                    @Override
                    public void accept(List<String> list) {
                        VideoBackgroundPresenter.this.view.showTrackList(list);
                    }
                });
    }

    private void loadCoverList() {
        // The cover request carries the saved normal colour as its only element.
        String[] colors = {
                AppPreferences.getSelectedNormalColor(this.context)
        };
        requestPermissions(new ResultListener<List<Object>>() {
            @Override
            public void accept(List<Object> list) {
                VideoBackgroundPresenter.this.view.showCoverList(list);
            }
        }, colors);
    }

    private void loadFilterList() {
        // The filter request carries the saved gradient colour as its only element.
        String[] colors = {
                AppPreferences.getSelectedGradientColor(this.context)
        };
        requestPermissions(new ResultListener<List<Object>>() {
            @Override
            public void accept(List<Object> list) {
                VideoBackgroundPresenter.this.view.showFilterList(list);
            }
        }, colors);
    }

    @Override
    public void onStateUpdated(int state, int currentIndex, int from, int to) {
        super.onStateUpdated(state, currentIndex, from, to);
        // The base class handles the update first. Editing-background mode is then enabled once,
        // on the first update whose state is not 1.
        if (playbackController != null && pendingAutoApply && state != 1) {
            pendingAutoApply = false;
            playbackController.setEditingBackground(true);
        }
    }

    @Override
    public boolean applyChanges() {
        // Without a clip, the method logs and returns false and leaves the panel open. Otherwise
        // the steps run in order: commit the clip at its index, save its background to
        // preferences, remove the panel, and finish editing with false.
        VideoClip clip = getCurrentClip();
        if (clip == null) {
            FileLogger.log("VideoBackgroundPresenter", "processApply failed: currentClip == null");
            return false;
        }

        int selectedIndex = getCurrentClipIndex();
        commitClipChanges(selectedIndex);
        updateClipParams();

        view.removeFragment(com.jalralin.instashot.fragment.video.VideoBackgroundFragment.class);
        finishEditing(false);
        return true;
    }

    @Override
    public void onPositionChanged(long pos) {
        super.onPositionChanged(pos);
        view.refreshTimeline();
    }

    public void playPreview() {
        int selectedIndex = getCurrentClipIndex();
        prepareClip(selectedIndex);
        updateClipParams();

        VideoClip clip = getCurrentClip();
        // Blur takes priority when its level is at least 0, then a pattern, then colours. For
        // example, blur level -1 with a pattern set goes to the pattern delegate.
        if (backgroundController != null && clip.getBlurLevel() >= 0) {
            backgroundController.applyToAllClips();
        } else if (effectController != null && clip.hasPatternBackground()) {
            effectController.applyToAllClips();
        } else if (colorController != null) {
            colorController.applyToAllClips();
        }

        // After the push to all clips, playback seeks to the current position in the selected clip
        // and editing finishes with true.
        long startTime = getCurrentPosition();
        seekTo(selectedIndex, startTime, true, true);
        view.updateSeekPosition(selectedIndex, startTime);
        finishEditing(true);
    }

    /**
     * The value is passed on as the blur level, the same as setBackgroundBlur.
     */
    public void setBackgroundColor(int color) {
        if (backgroundController != null) {
            backgroundController.setBlurLevel(color);
        }
    }

    protected int getLayoutId() {
        return LayoutIds.fragment_video_background_layout;
    }

    /**
     * The URI becomes the blur delegate's image.
     */
    public void setBackgroundUri(Uri uri) {
        if (backgroundController != null) {
            backgroundController.setBlurImage(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Editing-background mode is turned off on pause. onStateUpdated will not turn it back on,
        // because pendingAutoApply is already false.
        if (playbackController != null) {
            playbackController.setEditingBackground(false);
        }
    }

    /**
     * Sends the colours to the colour delegate; setGradientColors does exactly the same.
     */
    public void setTintColors(int[] colors) {
        if (colorController != null) {
            colorController.setColors(colors);
        }
    }

    public void moveClipBy(float dx, float dy) {
        MediaClip clip = getCurrentClip();
        if (clip == null) return;

        // Reads the stored centre, converts it to pixels, and subtracts half the preview size to
        // get the offset from the preview centre. For example, a centre at pixel 600 in a
        // 1000-wide preview gives 100.
        float[] matrix = clip.getCenterPosition();
        float centerOffsetX = GlMatrixUtils.toPixelX(matrix[0], EditorScreenState.previewBounds.width())
                - EditorScreenState.previewBounds.width() / 2.0f;
        float centerOffsetY = GlMatrixUtils.toPixelY(matrix[1], EditorScreenState.previewBounds.height())
                - EditorScreenState.previewBounds.height() / 2.0f;

        // The filter receives both the raw drag and the current offset from centre, so it can
        // adjust the drag near the middle.
        PointF filtered = gestureHelper.filterScroll(dx, dy, centerOffsetX, centerOffsetY);
        // Normalised by the preview size: a filtered x of 250 in a 1000-pixel-wide preview stores
        // 0.25.
        float normalizedX = filtered.x / EditorScreenState.previewBounds.width();
        float normalizedY = filtered.y / EditorScreenState.previewBounds.height();

        clip.setCenterPosition(normalizedX, normalizedY);
        playbackController.requestRender();

        // An alignment line is shown for each axis the filter reports as not free.
        boolean lockX = !gestureHelper.isFreeX();
        boolean lockY = !gestureHelper.isFreeY();
        view.showAlignmentLines(lockX, lockY);
    }

    @Override
    public String getPresenterName() {
        return "VideoBackgroundPresenter";
    }

    /**
     * Sets the scale directly and re-renders; without a clip it does nothing.
     */
    public void setClipScale(float scale) {
        MediaClip clip = getCurrentClip();
        if (clip != null) {
            clip.setScale(scale);
            playbackController.requestRender();
        }
    }

    @Override
    public void onPresenterCreated(Intent intent, Bundle savedInstanceState, Bundle hint) {
        super.onPresenterCreated(intent, savedInstanceState, hint);

        VideoClip clip = getCurrentClip();
        // Without a current clip, the method returns before the delegates and scroll filter exist,
        // so they stay null.
        if (clip == null) {
            FileLogger.log("VideoBackgroundPresenter", "onPresenterCreated failed: currentClip == null");
            return;
        }

        // The snapshot is taken before any delegate is created.
        saveClipSnapshot(getCurrentClipIndex());
        backgroundController = new BlurBackgroundDelegate(context, view, this);
        colorController = new VideoColorDelegate(context, view, this);
        effectController = new PatternBackgroundDelegate(context, view, this);

        // Remembered so restoreSpeed can put it back.
        playbackSpeed = clip.getScale();
        playbackController.requestRender();

        // Apply-to-all is offered only when there is more than one clip.
        view.setApplyAllVisible(clipManager.getClipCount() > 1);
        gestureHelper = new ScrollLockFilter(
                AppUtils.dpToPx(context, 10.0f),
                AppUtils.dpToPx(context, 20.0f)
        );

        loadCoverList();
        loadTrackList();
        loadFilterList();
    }

    @Override
    protected boolean isSameClip(VideoClip oldClip, VideoClip newClip) {
        // Pattern paths must both be null or be equal. For example, an old null path with a new
        // non-null path returns false here. After that, blur level, colours, position mode,
        // background style and both transforms must all match.
        if (oldClip == null || newClip == null) return false;
        if (oldClip.getPatternPath() != null && newClip.getPatternPath() == null) return false;
        if (newClip.getPatternPath() != null && oldClip.getPatternPath() == null) return false;
        if (oldClip.getPatternPath() != null && newClip.getPatternPath() != null &&
                !oldClip.getPatternPath().equals(newClip.getPatternPath())) return false;

        return oldClip.getBlurLevel() == newClip.getBlurLevel()
                && MatrixUtils.areIntArraysEqual(oldClip.getBackgroundColors(), newClip.getBackgroundColors())
                && oldClip.getPositionMode() == newClip.getPositionMode()
                && oldClip.getBackgroundStyle() == newClip.getBackgroundStyle()
                && MatrixUtils.areFloatArraysEqual(oldClip.getBackgroundTransform(), newClip.getBackgroundTransform())
                && MatrixUtils.areFloatArraysEqual(oldClip.getClipTransform(), newClip.getClipTransform())
                && TextUtils.equals(oldClip.getPatternPath(), newClip.getPatternPath());
    }

    public int getBackgroundMode() {
        VideoClip clip = getCurrentClip();
        // Falls back to 2 when there is no current clip.
        return clip != null ? clip.getBackgroundMode() : 2;
    }

    public int getOverlayMode() {
        VideoClip clip = getCurrentClip();
        // Falls back to 2 when there is no current clip.
        return clip != null ? clip.getOverlayMode() : 2;
    }

    @Override
    public boolean isReadyToApply() {
        // The view is asked first; if it refuses, the base class is not consulted.
        return view.canApply() && super.isReadyToApply();
    }

    public void setGradientColors(int[] colors) {
        if (colorController != null) {
            colorController.setColors(colors);
        }
    }

    public void restoreSpeed() {
        MediaClip clip = getCurrentClip();
        // Nothing happens when the scale already equals the stored one.
        if (clip == null || clip.getScale() == playbackSpeed) return;

        clip.resetPosition();
        // Position is reset first. For mode 7 with a stored value of 1.0, the scale becomes 1 /
        // (scale × ratio); for example, scale 2 and ratio 0.5 give 1.
        if (clip.getPositionMode() == 7 && playbackSpeed == 1.0f) {
            float resetSpeed = 1.0f / clip.getScale();
            clip.setScale((float) (resetSpeed / clip.getRatio()));
        } else {
            clip.setScale(playbackSpeed);
        }
        playbackController.requestRender();
    }

    /** The applied choice of the panel's list (read back as getOverlayMode), not the clip's sound. */
    public void setClipVolume(int volume) {
        VideoClip clip = getCurrentClip();
        if (clip != null) {
            // Writes the field directly, without re-rendering.
            clip.overlayMode = volume;
        }
    }

    /** The chosen item of the panel's list (read back as getBackgroundMode), not the clip's alpha. */
    public void setClipOpacity(int opacity) {
        VideoClip clip = getCurrentClip();
        if (clip != null) {
            // Writes the field directly, without re-rendering.
            clip.backgroundMode = opacity;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Refreshes the preview and always reports the press as handled.
        refreshPreview();
        return true;
    }

    public void resetTouchState() {
        // Resets the scroll filter if it exists, hides both alignment lines and refreshes the
        // preview.
        if (gestureHelper != null) {
            gestureHelper.reset();
        }
        view.showAlignmentLines(false, false);
        refreshPreview();
    }

    // IVideoBackgroundPresenter: what the background helpers call back.
    @Override
    public MediaClip getMediaClip() {
        return clipManager.getClip(getCurrentIndex());
    }

    @Override
    public void onApplied() {
        refreshPreview();
    }

    @Override
    protected int getEventType() {
        return EventType.VIDEO_BACKGROUND;
    }

    // The panel's names for its actions.

    /** How many panels the host's back stack holds (the colour picker sits on top of this one). */
    public int getBackStackCount() {
        // Returns 0 when the view is not a Fragment or is not attached to an activity.
        if (view instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.FragmentActivity activity = ((androidx.fragment.app.Fragment) view).getActivity();
            if (activity != null) {
                return activity.getSupportFragmentManager().getBackStackEntryCount();
            }
        }
        return 0;
    }

    /** The colour picker closed: the preview shows the chosen colour. */
    public void onColorPickerRemoved() {
        refreshPreview();
    }

    /** Leaves the panel without keeping the change (apply-to-all was cancelled elsewhere). */
    public void cancelPreview() {
        processCancel();
    }

    public void togglePlayback() {
        togglePlay();
    }

    /** The blur slider: blur level (-1 none). */
    public void setBackgroundBlur(int level) {
        if (backgroundController != null) {
            backgroundController.setBlurLevel(level);
        }
    }

    /** Puts the clip's scale and position back as they were when the panel opened. */
    public void restoreBackground() {
        restoreSpeed();
        refreshPreview();
    }

    /** A pinch on the preview: the clip's scale (first) relative to its fit (second, 0 = as is). */
    public void setClipScale(float scale, float fit) {
        // For example, scale 3 with fit 1.5 sets 2; a fit of 0 or below passes the scale through
        // unchanged.
        setClipScale(fit > 0 ? scale / fit : scale);
    }

    /** The pro badge: the store page (this build answers unpaid). */
    public void requestPermissions() {
        // Does nothing unless the view is a Fragment attached to an activity; 11 and "background"
        // are passed as given.
        if (view instanceof androidx.fragment.app.Fragment
                && ((androidx.fragment.app.Fragment) view).getActivity() != null) {
            ProPageLauncher.launch(((androidx.fragment.app.Fragment) view).getActivity(), 11, "background");
        }
    }
}

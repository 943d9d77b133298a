/*
 * Plays one selected video in a preview and keeps the preview size and play indicator in step with
 * the shared playback controller. processCreate resets the controller, registers this presenter as
 * its state listener, hides the preview and loads the Uri from the saved state through a
 * PlayerListener. Callbacks to this presenter then add the created clip to the controller, store
 * the ready clip, seek to the start and play it, or show a load error. Preview size comes from the
 * clip's aspect ratio and is recomputed when the preview layout changes size. processDestroy stops
 * playback, detaches the listener, posts PressFinishedEvent and prepares the controller.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.jalralin.instashot.videoengine.VideoFileInfo;

public class VideoPressPresenter extends BaseMvpPresenter<VideoPressView> implements FrameConsumer.PlayerListener, PlayerListener.Callback {
    private ThumbnailLoader previewRectCalculator;
    /**
     * Taken from getInstance rather than created here; processDestroy resets and re-prepares it
     * instead of dropping it.
     */
    private VideoPlaybackController editor;
    /**
     * Null until a clip is ready and again after releaseEditor; updatePreviewSize does nothing
     * while it is null.
     */
    private MediaClip currentClip;
    private final String tag = "VideoPressPresenter";
    /**
     * Hides the preview and shows the play indicator; processCreate runs it directly before
     * loading starts.
     */
    private Runnable resetViewState = new Runnable() {
        @Override
        public void run() {
            VideoPressPresenter.this.model.setPreviewVisible(false);
            VideoPressPresenter.this.model.setPlayIndicator(true);
        }
    };

    public VideoPressPresenter(VideoPressView editPageView) {
        super(editPageView);
        this.editor = VideoPlaybackController.getInstance();
        this.previewRectCalculator = new ThumbnailLoader(super.context, true);
        // A size change of the preview layout recomputes the preview rect for the current clip.
        this.previewRectCalculator.bind(this.model.getPreviewLayout(), new ThumbnailLoader.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(ThumbnailLoader loader, int width, int height) {
                VideoPressPresenter.this.updatePreviewSize();
            }
        });
    }

    /**
     * Besides stopping playback, leaves the controller with auto-start off, resumed and seeked to
     * the start, and clears currentClip.
     */
    private void releaseEditor() {
        if(this.editor != null) {
            this.editor.stopPlayback();
            this.editor.clearFrameAsync();
            this.editor.setAutoStart(false);
            this.editor.resume();
            this.editor.seekTo(0, 0L, true);
            this.currentClip = null;
        }

    }

    /**
     * Returns 100000 when there is no saved state or the key is missing.
     */
    private long getMinSupportDuration(Bundle savedInstanceState) {
        long minDuration = 100000L;
        if(savedInstanceState != null) {
            minDuration = savedInstanceState.getLong("Key.Min.Support.Duration", 100000L);
        }

        return minDuration;
    }

    /**
     * A found Uri is passed through UriResolver.INSTANCE.resolve. A missing one stays null.
     */
    private Uri getSelectedUri(Bundle savedInstanceState) {
        Uri uri = null;
        if(savedInstanceState != null) {
            uri = (Uri)savedInstanceState.getParcelable("Key.Selected.Uri");
        }

        if(uri != null) {
            uri = UriResolver.INSTANCE.resolve(uri);
        }

        FileLogger.debug("VideoPressPresenter", "uri=" + uri);
        return uri;
    }

    private void updatePreviewSize() {
        // The preview is shown only once a clip is known; its size is the rect calculated for the
        // clip's aspect ratio.
        if(this.currentClip != null) {
            float ratio = this.currentClip.getAspectRatio();
            Rect rect = this.previewRectCalculator.calculateRect(ratio);
            this.model.setPreviewVisible(true);
            this.model.setPreviewSize(rect.width(), rect.height());
        }
    }

    @Override
    public boolean acceptVideoInfo(VideoFileInfo fileInfo) {
        // Every video file is accepted.
        return true;
    }

    @Override
    public void onMediaClipCreated(MediaClip clip) {
        // Callbacks that arrive while the view is not active are ignored.
        if(this.model.isActive()) {
            try {
                this.editor.addClip(clip, 0);
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.error("VideoPressPresenter", "addClip occur exception", e);
                // An addClip failure is logged and rethrown as VideoLoadException with code 4107.
                throw new VideoLoadException(4107);
            }

            // Builds a debug log entry from a fixed label, the file's extension and its file info.
            VideoFileInfo fileInfo = clip.getFileInfo();
            String extension = FileUtils.getExtension(fileInfo.getFilePath());
            StringBuilder sb = new StringBuilder();
            sb.append("\u89c6\u9891\u76f8\u5173\u4fe1\u606f\uff1a\n");
            sb.append("\u6587\u4ef6\u6269\u5c55\u540d\uff1a");
            sb.append(extension);
            sb.append(", \n");
            sb.append(fileInfo);
            FileLogger.debug("VideoPressPresenter", sb.toString());
        }

    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onStateChanged(int type, int state, int target, int error) {
        // setPlayIndicator gets true only for state type 1; state, target and error are not read.
        boolean playing = type == 1;
        this.model.setPlayIndicator(playing);
    }

    @Override
    public void onMediaClipReady(MediaClip clip) {
        if(this.model.isActive()) {
            this.currentClip = clip;
            // Seeks to the start before starting, then sizes the preview now that currentClip is
            // set.
            this.editor.seekTo(0, 0L, true);
            this.editor.start();
            this.updatePreviewSize();
        }

    }

    @Override
    public void onLoadError(int loadStatus) {
        this.model.showLoadError(loadStatus, this.getErrorMessage(loadStatus));
    }

    @Override
    public void processDestroy() {
        super.processDestroy();
        // The controller is reset before the listener is cleared and the event is posted; prepare
        // is called last, on the reset controller.
        this.releaseEditor();
        this.editor.setStateListener(null);
        this.eventBus.post(new PressFinishedEvent());
        this.editor.prepare();
    }

    @Override
    public void processCreate(Intent intent, Bundle savedState, Bundle bundle) {
        super.processCreate(intent, savedState, bundle);
        this.editor.clearFrameAsync();
        this.editor.setAutoStart(true);
        // Playback is paused here; onMediaClipReady later seeks and starts it.
        this.editor.pausePlayback();
        this.editor.setStateListener(this);
        // Clears any position listener while this presenter takes the state listener slot.
        this.editor.setPositionListener(null);
        this.resetViewState.run();
        // The minimum duration and the Uri both come from savedState, not from the intent or
        // bundle.
        PlayerListener playerModel = new PlayerListener(super.context, this, this.getMinSupportDuration(savedState));
        playerModel.load(this.getSelectedUri(savedState), null, 0L);
    }

    @Override
    public String getTag() {
        return "VideoPressPresenter";
    }
}

package unnamed;

import com.jalralin.graphicproc.graphicsitems.GraphicItem;
import com.jalralin.instashot.player.VideoClipProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The preview player as the clip-pair and cut screens use it (BaseVideoPresenter and its panels,
 * the audio-extract selection): a facade over the editor's one VideoPlaybackController. Clips,
 * picture-in-picture layers, seeking, playing and the surface go straight to the controller; the
 * transition preview's mode, type and the items drawn over it are kept here for the screens that
 * read them back. State and position listeners are registered on the controller through adapters.
 */
public class VideoPlayer {
    /** Told when the player's state changes (state, extra, from, to as the controller reports). */
    public interface StateChangedListener {
        void onPlayerStateChanged(int state, int extra, int from, int to);
    }

    /** Told of the play position (us on the timeline) while it moves. */
    public interface PositionChangedListener {
        void onSeekTo(long positionUs);
    }

    private static final VideoPlayer INSTANCE = new VideoPlayer();

    private final List<GraphicItem> drawItems = new ArrayList<>();
    private final List<PipMaskItem> overlayClips = new ArrayList<>();
    private boolean transitionMode;
    private int transitionType;
    private boolean active = true;

    public static VideoPlayer getInstance() {
        return INSTANCE;
    }

    /** A player for a screen of its own (it drives the same preview controller). */
    public static VideoPlayer newInstance() {
        return new VideoPlayer();
    }

    /** The editor's preview controller of now: a closed editor's controller is gone, the next editor has its own. */
    public VideoPlaybackController getController() {
        return VideoPlaybackController.getInstance();
    }

    // Clips

    public void addClip(VideoClip clip, int index) {
        if (clip != null) getController().addClip(clip, index);
    }

    public void removeClip(int index) {
        getController().removeClip(index);
    }

    /** Removes the first clip. */
    public void removeClip() {
        getController().removeClip(0);
    }

    public void clearClips() {
        getController().removeAllClips();
    }

    public void updateClip(int index, VideoClipProperty property) {
        getController().updateClipProperty(index, property);
    }

    public void updateClipProperty(int index, VideoClipProperty property) {
        getController().updateClipProperty(index, property);
    }

    public void updateClipInfo(int index, VideoClipProperty property) {
        getController().updateClipProperty(index, property);
    }

    /** A picture-in-picture layer over the clips. */
    public void addPipClip(PipMaskItem pipClip) {
        if (pipClip != null) getController().addPip(pipClip);
    }

    /** A layer shown over the clip pair of the transition preview. */
    public void addOverlayClip(PipMaskItem clip) {
        if (clip != null) {
            overlayClips.add(clip);
            getController().addPip(clip);
        }
    }

    public void clearOverlayClips() {
        overlayClips.clear();
        getController().removeAllPips();
    }

    public List<PipMaskItem> getOverlayClips() {
        return Collections.unmodifiableList(overlayClips);
    }

    /** A music clip of the project. */
    public void addTrackClip(AudioClip clip) {
        if (clip != null) getController().addAudio(clip);
    }

    /** An item (text, sticker) drawn over the preview. */
    public void addDrawItem(GraphicItem item) {
        if (item != null) drawItems.add(item);
    }

    public void clearDrawItems() {
        drawItems.clear();
    }

    public List<GraphicItem> getDrawItems() {
        return Collections.unmodifiableList(drawItems);
    }

    // Transition preview

    public void setTransitionMode(boolean transitionMode) {
        this.transitionMode = transitionMode;
        getController().requestRender();
    }

    public boolean isTransitionMode() {
        return transitionMode;
    }

    public void setTransitionType(int type) {
        this.transitionType = type;
        getController().requestRender();
    }

    public int getTransitionType() {
        return transitionType;
    }

    // Playback

    public void prepare() {
        getController().prepare();
    }

    public void start() {
        if (active) getController().start();
    }

    public void pause() {
        getController().pause();
    }

    public void stop() {
        getController().stop();
    }

    /** Leaves the shared controller running for the editor: this screen's state only is dropped. */
    public void release() {
        getController().pause();
        drawItems.clear();
        overlayClips.clear();
        transitionMode = false;
    }

    public void seekTo(int clipIndex, long positionUs, boolean accurate) {
        getController().seekTo(clipIndex, positionUs, accurate);
    }

    public void seek(int clipIndex, long positionUs, boolean accurate) {
        seekTo(clipIndex, positionUs, accurate);
    }

    /** Whether the screen may drive the preview (another screen took it: false). */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) getController().pause();
    }

    public long getCurrentPosition() {
        return getController().getCurrentPosition();
    }

    public int getState() {
        return getController().getState();
    }

    public int getPlayState() {
        return getController().getPlayState();
    }

    public boolean isPlaying() {
        return getController().isPlaying();
    }

    public boolean isSeeking() {
        return getController().isSeeking();
    }

    public boolean isPrepared() {
        return getController().isPrepared();
    }

    /** Busy while seeking or not yet prepared. */
    public boolean isBusy() {
        return getController().isSeeking() || !getController().isPrepared();
    }

    // Surface and drawing

    public void setSurface(Object surface) {
        getController().attachSurface(surface);
    }

    public void setSurfaceSize(int width, int height) {
        getController().setVideoSurfaceSize(width, height);
    }

    /** Draws the current frame again. */
    public void updateFrame() {
        getController().render();
    }

    /** Applies the clip changes made since the last call. */
    public void applyChanges() {
        getController().refresh();
    }

    // Listeners

    public void setStateChangedListener(StateChangedListener listener) {
        getController().setStateListener(listener == null ? null : listener::onPlayerStateChanged);
    }

    public void setPositionChangedListener(PositionChangedListener listener) {
        getController().setPositionListener(listener == null ? null : listener::onSeekTo);
    }
}

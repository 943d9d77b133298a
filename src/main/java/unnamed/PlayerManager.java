package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import org.greenrobot.eventbus.EventBus;

/**
 * The one MediaPlayer that every player view shares. currentKey names the view that owns it; the
 * player's callbacks go out as PlayerEvents for that view.
 */
public class PlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener {
    private static final PlayerManager INSTANCE = new PlayerManager();

    public MediaPlayer player;
    public String currentKey = "";
    public int videoWidth;
    public int videoHeight;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentKey(String key) {
        currentKey = key;
    }

    /**
     * Returns the shared player to its idle state, letting go of the file it held; the player object
     * is kept, so views may still read it.
     */
    public void reset() {
        videoWidth = 0;
        videoHeight = 0;
        if (player != null) {
            player.reset();
        }
    }

    public void release() {
        reset();
    }

    /**
     * Opens the file and prepares it in the background; 366004 follows once it can start. A file
     * that cannot be opened ends as a finished playback (366007).
     */
    public void prepare(Context context, String url) {
        if (player == null) {
            player = new MediaPlayer();
        }
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            post(366007, null);
        }
    }

    /**
     * A view that stops keeps the media prepared and paused for the next view that takes the
     * player; a MediaPlayer keeps its position across setDisplay(null), so nothing more is held.
     */
    public void suspend() {
    }

    /**
     * Same as suspend, for a view that hands the player to the full-screen view.
     */
    public void prepareHandOff() {
        suspend();
    }

    private void post(int type, Object data) {
        PlayerEvent event = new PlayerEvent().ofType(type);
        event.data = data;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        post(366004, null);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        post(366008, percent);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        post(366009, null);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        post(366010, null);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            post(366013, null);
        }
        return false;
    }

    /**
     * The end of the file, and an error (MediaPlayer then reports completion), both return the
     * views to their finished, normal state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        post(366007, null);
    }
}

package unnamed;

import android.content.Context;

/** Creates the photo editor's render-size Player (ImageEditPresenter's renderHelper). */
public class PlayerFactory {

    private final Context context;
    private final GraphicsManager manager;
    private final Player player;

    /**
     * Both context and callback are required; a null in either throws IllegalArgumentException
     * before anything is created.
     */
    private PlayerFactory(Context context, Player.PlayerCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("mContext or callback may not be null");
        }
        this.context = context;
        // The player is created separately for each factory.
        manager = GraphicsManager.getInstance(context);
        player = Player.create(this.context, callback);
    }

    public static PlayerFactory create(Context context, Player.PlayerCallback callback) {
        return new PlayerFactory(context, callback);
    }

    public Player getPlayer() {
        return player;
    }

    /** Passes the preview's drawn size on to the player, which tells the callback of changes. */
    public void setRenderSize(int width, int height) {
        player.setRenderSize(width, height);
    }
}

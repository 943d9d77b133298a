package unnamed;

import android.content.Context;

public class PlayerFactory {

    private Context context;
    private Settings3 settings;
    private GraphicsManager manager;
    private Player player;

    /**
     * Both context and callback are required; a null in either throws IllegalArgumentException
     * before anything is created.
     */
    private PlayerFactory(Context context, Player.PlayerCallback callback) {

        if (context == null || callback == null) {
            throw new IllegalArgumentException("mContext or callback may not be null");
        } else {
            this.context = context;
            // Settings come from the GraphicsManager instance for this context. The player is
            // created separately for each factory.
            manager = GraphicsManager.getInstance(context);
            settings = manager.getSettings();
            player = Player.create(this.context, callback);
        }
    }

    public static PlayerFactory create(Context context, Player.PlayerCallback callback) {
        return new PlayerFactory(context, callback);
    }
}

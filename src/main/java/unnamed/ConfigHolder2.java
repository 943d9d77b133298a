package unnamed;

import android.content.Context;

public class ConfigHolder2 {
    private Context context;

    private GraphicsManager settingsManager;
    private ContainerItem settings;

    public static ConfigHolder2 create(Context context) {
        return new ConfigHolder2(context);
    }

    /**
     * Fails fast on a null context; settings are read once here and never refreshed.
     */
    private ConfigHolder2(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("mContext may not be null");
        }

        this.context = context;

        settingsManager = GraphicsManager.getInstance(context);
        settings = settingsManager.getContainerItem();
    }
}

package unnamed;

import android.content.Context;

public class AppContextHolder extends BaseComponent
{
    /**
     * Static access to the application context through GlobalContext.
     */
    public static Context getAppContext()
    {
        return GlobalContext.getContext();
    }
}

package unnamed;

import android.content.Context;

public class AppContextHolder extends BaseComponent
{
    /**
     * Static access to the application context through AppContextHolder2.
     */
    public static Context getAppContext()
    {
        return AppContextHolder2.getContext();
    }
}

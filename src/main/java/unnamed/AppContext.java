package unnamed;

import android.content.Context;

import com.torsavia.aorecorder.common.utils.Common;

/**
 * The application context, as Common holds it.
 */
public class AppContext {

    public static Context getContext() {
        return Common.getContext();
    }

    public static Context get() {
        return Common.getContext();
    }
}

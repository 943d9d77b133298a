package unnamed;

import android.content.Context;

import com.google.gson.InstanceCreator;

/**
 * A Gson instance creator that keeps a context, for items whose constructor takes one.
 */
public abstract class BaseInstanceCreator<T> implements InstanceCreator<T> {
    protected final Context context;

    public BaseInstanceCreator(Context context) {
        this.context = context;
    }
}

package unnamed;

import android.content.Context;

import com.google.gson.InstanceCreator;

/** Makes the objects Gson reads through a constructor that needs the app's context. */
public abstract class ContextInstanceCreator<T> implements InstanceCreator<T> {
    protected final Context appContext;

    public ContextInstanceCreator(Context context) {
        this.appContext = context.getApplicationContext();
    }
}

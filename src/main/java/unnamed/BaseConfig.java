package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * One section of a saved project: its content as JSON text, and the Gson that reads and writes
 * it. The Gson is made from gsonBuilder, which a subclass may extend in createGson.
 */
public abstract class BaseConfig {
    @SerializedName("BC_0")
    public String json;

    protected transient Context context;
    protected transient GsonBuilder gsonBuilder;
    protected transient Gson gson;

    public BaseConfig(Context context) {
        this.context = context;
        this.gson = createGson(context);
    }

    protected Gson createGson(Context context) {
        gsonBuilder = new GsonBuilder().excludeFieldsWithModifiers(java.lang.reflect.Modifier.FINAL,
                java.lang.reflect.Modifier.TRANSIENT, java.lang.reflect.Modifier.STATIC);
        return gsonBuilder.create();
    }

    /** Gives the Gson back after the section was read from a draft, where it is not stored. */
    void attach(Context context) {
        this.context = context;
        this.gson = createGson(context);
    }

    public boolean isEmpty() {
        return json == null || json.isEmpty();
    }

    /**
     * A path of the app's own files saved by an older install points into the same folder of this
     * install: the part from the app's folder name on is kept and put under this install's files.
     */
    protected String fixPath(String path) {
        if (context == null || path == null) {
            return path;
        }
        String base = context.getFilesDir().getParent();
        String marker = File.separator + context.getPackageName() + File.separator;
        int index = path.indexOf(marker);
        if (base == null || index < 0) {
            return path;
        }
        return base + File.separator + path.substring(index + marker.length());
    }

    /** Rewrites json saved by an older version of the app. */
    public void onUpgrade(ProjectProfile profile, int oldVersion, int newVersion) {
    }
}

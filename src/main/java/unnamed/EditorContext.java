/*
 * Keeps one lazily created application-wide context wrapper that owns a main-looper Handler for
 * UI-thread work. Creating it runs initialize, which builds the Handler, raises a counter
 * preference capped at 2, resets several other preferences, starts other app-wide setup, and then
 * applies default settings on a pooled background thread. getInstance creates the wrapper on first
 * use, and reset discards it and builds a new one.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.jalralin.instashot.AppInitProvider;

public class EditorContext extends ContextWrapper {

    private static EditorContext instance;

    /**
     * Set in initialize; removeCallbacks, postDelayed and the off-thread path of runOnUiThread
     * rely on it.
     */
    private Handler mainHandler;

    private EditorContext(Context base) {
        super(base);
    }

    public static void init() {
        if (instance == null) {
            instance = new EditorContext(GlobalContext.getContext());
            instance.initialize();
        }
    }

    private void startBackgroundSetup() {
        // Runs on a shared pool thread so the settings writes do not block initialize, and it may
        // finish after initialize returns.
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> applyDefaultPreferences());
    }

    public void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    public void initialize() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        if (baseContext() != null) {
            int storedValue = PreferenceHelper.getInt("Vevw55Fvb", -1);
            // The counter stops at 2: starting from the default -1 it becomes 0, then 1, then 2,
            // and stays there.
            if (storedValue < 2) {
                int newValue = storedValue + 1;
                PreferenceHelper.putInt("Vevw55Fvb", newValue);
            }
            PreferenceHelper.putInt("kzYBLJtL", 10002);
            PreferenceHelper.putInt("0E3a7Gtl", 0);
            PreferenceHelper.putInt("Gbr9128", 0);
            PreferenceHelper.putBoolean("swb95YC", false);
            PreferenceHelper.putBoolean("ovY569veb", false);
        }
        com.torsavia.aorecorder.common.utils.Common.init(GlobalContext.getApplication());
        AppInitProvider.initializeApp();
        EventHub.getInstance();
        startBackgroundSetup();
        registerEventBus();
    }

    // The editor's event hub is created above; nothing more is registered here.
    private void registerEventBus() {
    }

    public static void reset() {
        // Clearing the instance first makes init build a fresh wrapper, which reruns initialize
        // and its preference writes.
        instance = null;
        EditorContext.init();
    }

    // Writes the default settings in one batch; failures are ignored.
    private void applyDefaultPreferences() {
        try {
            GraphicsManager.getInstance(this).setConfigCallback(new ConfigCallback());
            // Writes between beginBatch and commitBatch are grouped, and an exception partway
            // through skips commitBatch.
            AppSettings.beginBatch(this);
            AppSettings.setFullScreenApp(this, false);
            AppSettings.setTopToolBarHeight(this, 60);
            AppSettings.setBottomBarHeight(this, 56);
            AppSettings.setBannerAdHeight(this, 64);
            AppSettings.setBackgroundMode(this, 1);
            AppSettings.setOuterBorder(this, 1.0F);
            AppSettings.setPreviewSize(this, 200);
            AppSettings.setFileNamePrefix(this, "VideoGlitch_");
            AppSettings.setSavePath(this, com.jalralin.baseutils.utils.PathUtils.getSaveFolderPath(this));
            AppSettings.commitBatch(this);
        } catch (Throwable t) {
        }
    }

    public void runOnUiThread(Runnable action) {
        // On the main thread the action runs at once and finishes before this returns; on any
        // other thread it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    public void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    public static Context baseContext() {
        return GlobalContext.getContext();
    }

    public static EditorContext getInstance() {
        // Nothing else starts the editor's context, so the first use does.
        if (instance == null) {
            init();
        }
        return instance;
    }
}

package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * The window helper of the editor's activities (BaseActivity's windowHelper): lets the window
 * lay out into the screen's notch and tells the activity how tall the notch is. The answer is
 * kept in NotchInfoStorage, so a later screen gets it before its window is attached.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** Lets the activity's window draw into the notch area (API 28 and later). */
    public void attach(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.getWindow() != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    public void refresh(Activity activity) {
        attach(activity);
    }

    /** Reads the notch once the window is attached and hands it to the callback on the main thread. */
    public void load(final Activity activity, final ResultListener.ResultCallback callback) {
        ResultListener.ResultEvent stored = NotchInfoStorage.loadNotchInfo(activity);
        if (stored != null) {
            callback.onResult(stored);
            return;
        }
        View decor = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
        if (decor == null) {
            callback.onResult(new ResultListener.ResultEvent());
            return;
        }
        decor.post(() -> {
            ScreenInfoHolder.NotchInfo info = ScreenInfoHolder.read(activity);
            ResultListener.ResultEvent event = new ResultListener.ResultEvent();
            event.isNotch = info.hasNotch;
            event.cutoutHeight = info.getNotchHeight();
            if (info.hasNotch) {
                NotchInfoStorage.saveNotchInfo(activity, event);
            }
            callback.onResult(event);
        });
    }

    public void requestResult(Activity activity, ResultListener.ResultCallback callback) {
        load(activity, callback);
    }
}

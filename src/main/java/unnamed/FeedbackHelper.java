package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Help for a permission the user must turn on by hand: the feedback screen, or the system page where the
 * app may be allowed to start in the background.
 */
public class FeedbackHelper {
    private final Activity activity;

    public FeedbackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The help button of the permission guide: opens the feedback screen.
     */
    public void show() {
        ARouter.getInstance().build("/home/feedback").navigation(activity);
    }

    /**
     * MIUI's own permission editor there, the app's details page elsewhere.
     */
    public void open() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        if (DeviceUtils.getRomVersion() != 2023 || intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}

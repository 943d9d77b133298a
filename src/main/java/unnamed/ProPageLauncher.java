package unnamed;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the Pro purchase page (billing is not rebuilt here): it answers unpaid. The caller's
 * request is logged and the user is told that Pro cannot be bought in this build; the screen gets
 * no purchase result, so Pro stays locked and the watermark stays.
 */
public final class ProPageLauncher {
    private ProPageLauncher() {
    }

    public static void launch(Activity activity, int requestCode, String source) {
        FileLogger.log("ProPageLauncher", "pro page asked by " + source + " (" + requestCode + "), unpaid");
        if (activity != null && !activity.isFinishing()) {
            ToastUtils.show(activity, R.string.pro_unavailable, Toast.LENGTH_SHORT);
        }
    }
}

package unnamed;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The help button of the permission guide: opens the feedback screen.
 */
public class FeedbackHelper {
    private final Activity activity;

    public FeedbackHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        ARouter.getInstance().build("/home/feedback").navigation(activity);
    }
}

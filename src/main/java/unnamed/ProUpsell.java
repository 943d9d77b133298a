package unnamed;

import com.torsavia.aorecorder.common.utils.ToastUtils;

/**
 * Tells the user why a feature is not available right now.
 */
public class ProUpsell {

    public static void show(int messageId) {
        ToastUtils.showToast(messageId);
    }
}

/*
 * Decides whether a rating prompt should follow a saved recording, and with which remotely
 * configured type. It returns -1 unless the user hasn't rated yet, the cloud type is 1 or 2, the
 * stored success count sits on a milestone, and the app is neither in landscape nor in auto-hide.
 */
package com.torsavia.aorecorder.home.rate;

import com.torsavia.aorecorder.common.base.AppConfig;
import com.torsavia.aorecorder.common.utils.CloudUtils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

/**
 * rate工具类
 */
public class RateUtils {

    public static int getRateType(boolean recordSuccess) {
        return resolveRateType(recordSuccess, true);
    }

    public static int resolveRateType(boolean recordSuccess, boolean allowGuide) {
        if (SPUtils.getDefaultBoolean("hasRated", false)) {
            return -1;
        }
        if (recordSuccess) {
            SPUtils.putDefaultInt("saveSucsCountForRate", 0);
        }
        int rateCloudType = CloudUtils.getRateCloudType();
        // Any other cloud value, 0 included, turns prompting off.
        if (rateCloudType != 1 && rateCloudType != 2) {
            return -1;
        }
        int successCount = SPUtils.getDefaultInt("saveSucsCountForRate", 0);
        // Prompt only when the saved count hits one of these milestones
        boolean matched = false;
        for (int count : new int[]{1, 3, 6, 10, 14}) {
            if (successCount == count) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            return -1;
        }
        // Example: count 6, cloud type 2, auto-hide off and portrait returns 2; the same state in
        // landscape returns -1.
        return !AppConfig.getInstance().isAutoHide() && !AppConfig.getInstance().isLandscape() ? rateCloudType : -1;
    }
}

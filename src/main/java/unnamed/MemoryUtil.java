/*
 * Static helpers that read heap figures from Runtime in mebibytes and device RAM from
 * ActivityManager, plus a debug log line.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class MemoryUtil {
    public static float getUsedMemory() {
        // Each getter divides a byte count by 1024 twice as a float, so 268435456 bytes becomes
        // 256.0; this one combines maxMemory minus totalMemory plus freeMemory.
        return (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1024.f / 1024.f;
    }

    public static float getFreeMemory() {
        return Runtime.getRuntime().freeMemory() / 1024.f / 1024.f;
    }

    public static float getMaxMemory() {
        return Runtime.getRuntime().maxMemory() / 1024.f / 1024.f;
    }

    public static float getTotalMemory() {
        return Runtime.getRuntime().totalMemory() / 1024.f / 1024.f;
    }

    public static long getTotalRam(Context context) {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoryInfo);
            Log.d("total ram：", memoryInfo.totalMem / 1024 / 1024 + "M");
            // Integer division truncates: 4000000000 bytes gives 3814 rather than 3814.7.
            return memoryInfo.totalMem / 1024 / 1024;
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
        // Reached only after a caught failure, such as a null service; callers then see 1024.
        return 1024;
    }

    public static void logMemory(String tag) {
        Log.d("", tag + " MaxMemory:" + getMaxMemory()
                + ",TotalMemory:" + getTotalMemory() + ",FreeMemory:" + getFreeMemory());
    }
}

package unnamed;

import android.content.Context;

import java.util.Locale;

/** Looks up numbered drawable resources by name. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    /**
     * The drawable ids of pattern formatted with 1..count (e.g. "tran_photo_fade_%02d", 4 gives
     * tran_photo_fade_01 .. _04); 0 for a name the app does not have.
     */
    public static int[] getResourceIds(Context context, String pattern, int count) {
        int[] ids = new int[Math.max(count, 0)];
        for (int i = 0; i < ids.length; i++) {
            String name = String.format(Locale.ENGLISH, pattern, i + 1);
            ids[i] = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return ids;
    }
}

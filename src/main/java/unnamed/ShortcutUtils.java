/*
 * Checks for and requests launcher shortcuts through ShortcutManager, guarding each call by API
 * level. Lookups need API 25 and pin requests need API 26; on older devices the lookup answers
 * false and the request does nothing. The two methods are independent, so callers decide whether
 * to check before asking.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The app's home-screen shortcuts. */
public final class ShortcutUtils {
    private ShortcutUtils() {
    }

    /** Whether a pinned or dynamic shortcut with this id or label exists (API 25 and later). */
    public static boolean hasShortcut(Context context, String label, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        // The manager's result is copied into a new list so the pinned shortcuts can be appended
        // without changing the manager's own list.
        List<ShortcutInfo> shortcuts = new ArrayList<>(manager.getDynamicShortcuts());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortcuts.addAll(manager.getPinnedShortcuts());
        }
        for (ShortcutInfo info : shortcuts) {
            // A match on either the id or the short label is enough. A null label can match by id
            // only.
            if (TextUtils.equals(info.getId(), id)
                    || (label != null && info.getShortLabel() != null && label.contentEquals(info.getShortLabel()))) {
                return true;
            }
        }
        return false;
    }

    /** Asks the launcher to pin a shortcut that opens intent (API 26 and later). */
    public static void addShortcut(Context context, String id, String label, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager != null && manager.isRequestPinShortcutSupported()) {
            // This only prompts the user, who or whose launcher decides the outcome. The null
            // callback means the caller is never told whether the shortcut was pinned.
            manager.requestPinShortcut(new ShortcutInfo.Builder(context, id).setShortLabel(label)
                    .setIntent(intent).build(), null);
        }
    }
}

/*
 * Invalidates SettingsCache on every content change; owner and handler are ignored, so onChange
 * runs without a Handler.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

final class SettingsObserver extends ContentObserver {
    SettingsObserver(SettingsWatcher owner, Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean selfChange) {
        SettingsCache.invalidate();
    }
}

/*
 * Reacts to shared-preference changes by scanning the owner's listener entries and clearing the
 * settings' changed flag when an entry tracks the changed key under this listener's key.
 */
package unnamed;

import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.Set;

final class SharedPrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final ListenerRegistry owner;
    private final String key;

    public SharedPrefsListener(ListenerRegistry owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        synchronized (this.owner) {
            for (ListenerEntry listenerEntry : (List<ListenerEntry>) ListenerRegistry.getListeners(this.owner)) {
                // The parameter shadows the field, so this.key is the registration key and key is
                // the preference that changed.
                String prefsKey = this.key;
                Map map = listenerEntry.map;
                if (map.containsKey(prefsKey) && ((Set) map.get(prefsKey)).contains(key)) {
                    ContextProvider.getInstance().getSettings().setChanged(false);
                }
            }
        }
    }
}

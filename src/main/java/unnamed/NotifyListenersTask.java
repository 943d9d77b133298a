/*
 * Publishes a JSON snapshot to the sessions whose ids are in the task's set, but only when the
 * snapshot differs from the last cached one. doInBackground compares and stores the JSON and
 * returns its text, or null. onPostExecute hands that result to notifyListeners, which skips
 * session publishing for null or empty text but always runs the superclass step.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashSet;

import org.json.JSONObject;

public final class NotifyListenersTask extends PublishTask {
    public NotifyListenersTask(StateCache stateCache, HashSet hashSet, JSONObject jSONObject, long j) {
        super(stateCache, hashSet, jSONObject, j);
    }

    @Override
    protected final void notifyListeners(String str) {
        if (!TextUtils.isEmpty(str)) {
            SessionRegistry registry = SessionRegistry.getInstance();
            if (registry != null) {
                // Only sessions whose id is in sessionIds receive the text, each stamped with the
                // task's timestamp.
                for (Session session : (Collection<Session>) registry.getSessions()) {
                    if (this.sessionIds.contains(session.getId())) {
                        session.getPublisher().publish(str, this.timestamp);
                    }
                }
            }
        }
        super.notifyListeners(str);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        if (JsonUtils.areEqual(this.json, this.cache.getLastJson())) {
            return null;
        }
        // The cache is updated before any listener is told, so a later equal snapshot returns null
        // and publishes nothing.
        this.cache.setLastJson(this.json);
        return this.json.toString();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        notifyListeners((String) obj);
    }
}

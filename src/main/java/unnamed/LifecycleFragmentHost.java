/*
 * Contract for a host that keeps LifecycleCallback instances by name, exposes its Activity, and
 * starts activities for a result on their behalf.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public interface LifecycleFragmentHost {
    void addCallback(String str, LifecycleCallback lifecycleCallback);

    <T extends LifecycleCallback> T getOrCreateCallback(String str, Class<T> cls);

    Activity getActivity();

    void startActivityForResult(Intent intent, int i);
}

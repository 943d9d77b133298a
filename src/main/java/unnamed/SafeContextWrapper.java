/*
 * unwrap maps a context to a longer-lived one: a SafeContextWrapper yields its base context, and
 * any other context yields its application context. The wrapper itself is built with no base, and
 * each of its overrides throws NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

public final class SafeContextWrapper
        extends ContextWrapper {

    public static Context unwrap(Context context) {
        if (!(context instanceof SafeContextWrapper)) {
            Context applicationContext = context.getApplicationContext();
            // Falls back to the given context when it has no application context.
            return applicationContext == null ? context : applicationContext;
        } else {
            return ((SafeContextWrapper) context).getBaseContext();
        }
    }

    @Override
    public final Context getApplicationContext() {
        throw null;
    }

    @Override
    public final synchronized ApplicationInfo getApplicationInfo() {
        throw null;
    }

    @Override
    public final synchronized String getPackageName() { throw null; }

    @Override
    public final synchronized String getPackageResourcePath() { throw null; }

    @Override
    public final synchronized void startActivity(Intent intent) { throw null; }

    protected SafeContextWrapper() {
        super(null);
    }
}

/*
 * Supplies the app's ApplicationInfo by asking the injected provider for a Context on each get
 * call, then passing the result through a not-null check before returning it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class ApplicationInfoProvider implements Supplier {
    private final Provider contextProvider;

    public ApplicationInfoProvider(Provider provider) {
        this.contextProvider = provider;
    }

    @Override
    public final ApplicationInfo get() {
        ApplicationInfo packageInfo = ((Context) this.contextProvider.get()).getApplicationInfo();
        Preconditions.checkNotNull(packageInfo);
        return packageInfo;
    }
}

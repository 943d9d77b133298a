/*
 * Each get() wraps the Application taken from the injected provider in a new ApplicationWrapper;
 * the provided object must be an Application or the cast fails.
 */
package unnamed;

import android.app.Application;

public final class ApplicationProvider implements InstanceFactory {
    private final InstanceProvider applicationProvider;

    public ApplicationProvider(InstanceProvider applicationProvider) {
        this.applicationProvider = applicationProvider;
    }

    @Override
    public final Object get() {
        Application application = (Application) this.applicationProvider.get();
        return new ApplicationWrapper(application);
    }
}

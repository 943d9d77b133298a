/*
 * Builds a new ApplicationComponent on each get() call. It pulls the application and the component
 * dependency from their providers and pairs them with the shared default executor.
 */
package unnamed;

import android.app.Application;

import java.util.concurrent.Executor;

public final class ApplicationComponentFactory implements InstanceFactory {
    private final InstanceProvider applicationProvider;
    private final InstanceProvider dependencyProvider;
    private final InstanceProvider executorProvider;

    public ApplicationComponentFactory(InstanceProvider applicationProvider, InstanceProvider dependencyProvider,
                                       InstanceProvider executorProvider) {
        this.applicationProvider = applicationProvider;
        this.dependencyProvider = dependencyProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final ApplicationComponent get() {
        // Both casts assume the providers return these exact types; a provider of any other type
        // fails here with a ClassCastException.
        Application application = (Application) this.applicationProvider.get();
        ComponentDependency dependency = (ComponentDependency) this.dependencyProvider.get();
        // The executor is taken from the shared executors, not from executorProvider
        Executor executor = SharedExecutors.defaultExecutor;
        ProvisionChecks.checkNotNull(executor);
        return new ApplicationComponent(application, dependency, executor);
    }
}

/*
 * Builds a new ContextBoundObject on every b() call, from a Context and a Dependency fetched from
 * the two providers at that moment.
 */
package unnamed;

import android.content.Context;

public final class ContextBoundFactory
        implements sc9 {

    private final hd9 contextProvider;
    private final hd9 dependencyProvider;

    public ContextBoundFactory(hd9 contextProvider, hd9 dependencyProvider) {
        this.contextProvider = contextProvider;
        this.dependencyProvider = dependencyProvider;
    }

    @Override
    public final ContextBoundObject b() {
        // These casts throw ClassCastException if a provider yields another type.
        Context context = (Context) this.contextProvider.b();
        Dependency dependency = (Dependency) this.dependencyProvider.b();
        return new ContextBoundObject(context, dependency);
    }
}

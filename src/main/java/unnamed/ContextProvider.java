/*
 * Factory whose get casts the held provider to ContextSource (which throws ClassCastException for
 * any other type) and returns a new MeasurementFuturesWrapper around its Context on every call.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements DependencyFactory {
    private final DependencyProvider contextSource;

    public ContextProvider(DependencyProvider provider) {
        this.contextSource = provider;
    }

    @Override
    public final Object get() {
        ContextSource source = (ContextSource) this.contextSource;
        Context ctx = source.getContext();
        return new MeasurementFuturesWrapper(ctx);
    }
}

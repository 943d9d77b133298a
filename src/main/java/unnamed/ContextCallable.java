/*
 * Callable that, on each call, asks the provider for its component and has it create a result from
 * the stored application Context.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ContextCallable implements Callable {
    public final ComponentProvider provider;
    public final Context appContext;


    public ContextCallable(ComponentProvider provider, Context appContext) {
        this.provider = provider;
        this.appContext = appContext;
    }

    @Override
    public final Object call() {
        return this.provider.getComponent().create(this.appContext);
    }


}

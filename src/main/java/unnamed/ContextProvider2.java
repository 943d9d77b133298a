/*
 * Hands out the module's Context, passing it through EnumRegistry.checkNotNull on every call.
 * getPackageName and get return the same Context value.
 */
package unnamed;

import android.content.Context;

/** Provider for the {@link Context} supplied by a {@link ContextModule}. */
public final class ContextProvider2 implements AdTypeSupplier {
  private final ContextModule contextProvider;

  public ContextProvider2(ContextModule contextProvider) {
    this.contextProvider = contextProvider;
  }

  public final Context getPackageName() {
    Context context = contextProvider.provideContext();
    EnumRegistry.checkNotNull(context);
    return context;
  }

  @Override
  public final Object get() {
    Context context = contextProvider.provideContext();
    EnumRegistry.checkNotNull(context);
    return context;
  }
}

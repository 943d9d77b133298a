/*
 * Supplier whose get casts the provider to ContextModule and wraps its context in a new
 * ContextHolder on every call.
 */
package unnamed;

import android.content.Context;

public final class ContextBoundProvider implements Supplier {
  private final Provider contextProvider;

  public ContextBoundProvider(Provider provider) {
    this.contextProvider = provider;
  }

  @Override
  public final Object get() {
    Context context = ((ContextModule) contextProvider).getContext();
    return new ContextHolder(context);
  }
}

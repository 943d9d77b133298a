/*
 * Builds a new ld8 on every get() from a Context and a zzcag config. The two providers are cast to
 * ContextSource and AdConfigHolder, so any other Provider type throws ClassCastException.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcag;

public final class AdLoaderFactory implements Supplier {
   private final Provider contextSource;
   private final Provider configSource;

   public AdLoaderFactory(Provider contextSource, Provider configSource) {
      this.contextSource = contextSource;
      this.configSource = configSource;
   }

   @Override
   public final ld8 get() {
      Context context = ((ContextSource)this.contextSource).provideContext();
      zzcag config = ((AdConfigHolder)this.configSource).provideConfig();
      return new ld8(context, config);
   }
}

/*
 * Relays each ad lifecycle callback to a held AdListener and does nothing when none is set. On a
 * load failure it passes on the result of p() on the incoming error, not the error itself.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class AdEventForwarder extends AdCallbackBase {
   private AdListener listener;

   @Override
   public final void onAdClosed()
   {
      // The field is read once into a local, so the null check and the call use the same reference
      // even if the field changes in between.
      AdListener listener = this.listener;
      if(listener != null)
      {
         listener.onAdClosed();
      }
   }

   @Override
   public final void onAdImpression()
   {
      AdListener listener = this.listener;
      if(listener != null)
      {
         listener.onAdImpression();
      }
   }

   @Override
   public final void onAdClicked()
   {
      AdListener listener = this.listener;
      if(listener != null)
      {
         listener.onAdClicked();
      }
   }

   @Override
   public final void onAdLoaded()
   {
      AdListener listener = this.listener;
      if(listener != null)
      {
         listener.onAdLoaded();
      }
   }

   @Override
   public final void onAdFailedToLoad(final zze adRequestError)
   {
      AdListener listener = this.listener;
      if(listener != null)
      {
         listener.onAdFailedToLoad(adRequestError.p());
      }
   }
}

/*
 * Caches RTB adapters by name in a ConcurrentHashMap. createAdapter builds an adapter through the
 * factory and stores it, replacing any earlier one with that name, and getAdapter returns the
 * cached adapter or null.
 */
package unnamed;

import android.os.RemoteException;

import java.util.concurrent.ConcurrentHashMap;

public final class RtbAdapterRegistry {
  private final AdapterFactory adapterFactory;
  private final ConcurrentHashMap adapters;

  public RtbAdapterRegistry(AdapterFactory adapterCreator) {
    this.adapters = new ConcurrentHashMap();
    this.adapterFactory = adapterCreator;
  }

  public final RtbAdapterWrapper getAdapter(String adapterName) {
    return this.adapters.containsKey(adapterName) ? 
    (RtbAdapterWrapper) this.adapters.get(adapterName) : null;
  }

  public final void createAdapter(String adapterName) {
    try {
      // keeps the RemoteException handler below legal for the factory call
      if (false) {
        throw (RemoteException) null;
      }
      RtbAdapterWrapper adapter = adapterFactory.create(adapterName);
      this.adapters.put(adapterName, adapter);
    } catch (RemoteException ex) {
      // After a RemoteException nothing is stored, so getAdapter keeps returning the previous
      // adapter, or null if there was none.
      AdsLogger.logErrorWithThrowable("Couldn't create RTB adapter : ", ex);
    }
  }
}

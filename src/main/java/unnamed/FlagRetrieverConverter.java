/*
 * Singleton converter from an IBinder to a FlagRetrieverSupplierProxy. Null gives null, and a
 * binder whose local interface already is that proxy is returned as it is. Every other binder is
 * wrapped in a new proxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public final class FlagRetrieverConverter implements BinderConverter {
	public static final FlagRetrieverConverter INSTANCE = new FlagRetrieverConverter();
	
	private FlagRetrieverConverter() {
	}
	
	@Override
	public final Object convert(Object obj) {
		IBinder iBinder = (IBinder) obj;
		if (iBinder == null) {
			return null;
		}
		IInterface queryLocalInterface =
				iBinder.queryLocalInterface("com.google.android.gms.ads.internal.flags.IFlagRetrieverSupplierProxy");
		if (queryLocalInterface instanceof FlagRetrieverSupplierProxy) {
			return (FlagRetrieverSupplierProxy) queryLocalInterface;
		}
		return new FlagRetrieverSupplierProxy(iBinder);
	}
}

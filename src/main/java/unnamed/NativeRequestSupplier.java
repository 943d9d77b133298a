/*
 * Builds a new native ad request description on each get call, pairing a fresh random UUID with
 * the parcel from the first provider, an empty JSON object and the type "native".
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcag;

import java.util.UUID;

import org.json.JSONObject;

public final class NativeRequestSupplier implements Supplier {

    private final Provider parcelProvider;

    private final Provider extraProvider;

    public NativeRequestSupplier(Provider provider, Provider provider2) {
        this.parcelProvider = provider;
        this.extraProvider = provider2;
    }

    @Override
    public final Object get() {
        // The first provider must be an AdConfigHolder, or this cast throws ClassCastException.
        zzcag parcel = ((AdConfigHolder) this.parcelProvider).getParcel();
        AdLogger.getInstance();
        return new AdRequestInfo(UUID.randomUUID().toString(), parcel, "native", new JSONObject(), false, true);
    }
}

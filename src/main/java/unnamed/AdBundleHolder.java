/*
 * Pairs a bundle object with the request info it belongs to; the constructor does not store its
 * third argument.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbun;

public final class AdBundleHolder {
    public final zzbun bundle;

    public final AdRequestInfo requestInfo;

    AdBundleHolder(zzbun bundle, AdRequestInfo requestInfo, AdBundleBuilder unused) {
        this.bundle = bundle;
        this.requestInfo = requestInfo;
    }
}

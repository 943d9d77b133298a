/*
 * Wraps a single ads client in a public final field, exposed as an AdClientComponent.
 */
package unnamed;

public final class AdClientHolder implements AdClientComponent {
    public final com.google.android.gms.ads.internal.client.m0 adClient;

    public AdClientHolder(com.google.android.gms.ads.internal.client.m0 adClient) {
        this.adClient = adClient;
    }
}

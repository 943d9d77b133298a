/*
 * Supplies one prebuilt c1 value. It is built once in the static initializer, and every getClient
 * call returns that same instance.
 */
package unnamed;

final class ConstantSupplier implements ClientProvider {
    private final static com.google.android.gms.internal.ads.c1 cached;

    static {
        com.google.android.gms.internal.ads.j0 builder = com.google.android.gms.internal.ads.c1.m0();
        builder.x0("E");
        cached = (com.google.android.gms.internal.ads.c1) builder.h();
    }

    @Override
    public final com.google.android.gms.internal.ads.c1 getClient() {
        return cached;
    }
}

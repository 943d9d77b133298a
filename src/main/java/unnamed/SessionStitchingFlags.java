/*
 * Exposes two boolean feature flags built by one factory scoped to a measurement package, with
 * overrides and defaults applied and both flags defaulting to false. isEnabled always returns
 * true, and the other two methods unbox their flag's current value.
 */
package unnamed;

/**
 * Container for session stitching flags.
 */
public final class SessionStitchingFlags implements StitchingFlags {

    public static final FlagValue clientDevFlag;

    public static final FlagValue serviceFlag;

    static {
        // One factory instance creates both flags, so they share the same package scope and
        // settings.
        final FlagFactory factory =
                new FlagFactory(PackageUris.forPackage("com.google.android.gms.measurement"))
                        .applyOverrides()
                        .applyDefaults();

        clientDevFlag = factory.createFlag("measurement.collection.enable_session_stitching_token.client.dev", false);
        serviceFlag = factory.createFlag("measurement.collection.enable_session_stitching_token.service", false);
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean isClientDevEnabled() {
        return (Boolean) clientDevFlag.get();
    }

    @Override
    public final boolean isServiceEnabled() {
        return (Boolean) serviceFlag.get();
    }
}

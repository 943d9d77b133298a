/*
 * Exposes one boolean feature flag, built by a flag factory scoped to a measurement package with
 * defaults applied; isEnabled unboxes the flag's current value, which defaults to false.
 */
package unnamed;

/**
 * Container for Analytics update flags.
 */
public final class AnalyticsUpdateFlag implements AnalyticsUpdateFlagBase {

    public static final FlagValue updateWithAnalytics =
            new FlagFactory(
                            PackageUris.forPackage("com.google.android.gms.measurement"))
                    .applyDefaults()
                    .createFlag("measurement.collection.service.update_with_analytics_fix", false);

    @Override
    public final boolean isEnabled() {
        return (Boolean) updateWithAnalytics.get();
    }
}

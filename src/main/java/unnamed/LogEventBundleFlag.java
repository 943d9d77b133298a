/*
 * Reports whether the measurement flag measurement.collection.log_event_and_bundle_v2 is on. The
 * flag defaults to true, and its value is read and unboxed again on every isEnabled call.
 */
package unnamed;

public final class LogEventBundleFlag
implements BooleanFlag2 {
    public static final FeatureFlag logEventAndBundleV2Flag = new FlagFactory(FlagSource.forPackage("com.google.android.gms.measurement")).withDefaults().createFlag("measurement.collection.log_event_and_bundle_v2", true);

    @Override
    public final boolean isEnabled() {
        return (Boolean)logEventAndBundleV2Flag.get();
    }
}

/*
 * Exposes three boolean flags from the measurement namespace, all defaulting to true and created
 * once in the static initializer; two of them back the safelist getters.
 */
package unnamed;

public final class MeasurementFlags implements MeasurementFlagsProvider {
    public static final BooleanFlag2 eventSafelistFlag;
    public static final BooleanFlag2 storeNullSafelistFlag;
    public static final BooleanFlag2 storeSafelistFlag;

    static {
        FlagFactory flagFactory = new FlagFactory(FlagNamespace.of("com.google.android.gms.measurement")).withDefaults().build();
        eventSafelistFlag = flagFactory.booleanFlag("measurement.collection.event_safelist", true);
        storeNullSafelistFlag = flagFactory.booleanFlag("measurement.service.store_null_safelist", true);
        storeSafelistFlag = flagFactory.booleanFlag("measurement.service.store_safelist", true);
    }

    @Override
    public final boolean isEnabled() {
        // Fixed at true; no flag is consulted.
        return true;
    }

    @Override
    public final boolean storesNullSafelist() {
        // The flag's get returns Object, so the cast unboxes it; a null value would throw
        // NullPointerException here.
        return (Boolean) storeNullSafelistFlag.get();
    }

    @Override
    public final boolean storesSafelist() {
        return (Boolean) storeSafelistFlag.get();
    }
}

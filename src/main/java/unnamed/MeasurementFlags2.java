/*
 * Declares four lifecycle flags for the measurement package. They are built once, when the class
 * loads, from a configured factory, and one of them is read through the MeasurementFlagSource
 * interface.
 */
package unnamed;

public final class MeasurementFlags2 implements MeasurementFlagSource {
    public static final BooleanFlag2 appInBackgroundId;
    public static final BooleanFlag2 backgroundTracking;
    public static final BooleanFlag2 appInBackgroundParameter;
    public static final BooleanFlag2 backgroundTrackingId;

    static {
        FlagFactory factory = new FlagFactory(FlagUris.forPackage("com.google.android.gms.measurement")).configured();
        appInBackgroundId = factory.createLong("measurement.id.lifecycle.app_in_background_parameter", 0L);
        backgroundTracking = factory.createBoolean("measurement.lifecycle.app_backgrounded_tracking", true);
        appInBackgroundParameter = factory.createBoolean("measurement.lifecycle.app_in_background_parameter", false);
        backgroundTrackingId = factory.createLong("measurement.id.lifecycle.app_backgrounded_tracking", 0L);
    }

    @Override
    public final boolean isAppInBackgroundParameter() {
        // Unboxes the current flag value; the flag was registered with a default of false.
        return (Boolean)appInBackgroundParameter.get();
    }
}

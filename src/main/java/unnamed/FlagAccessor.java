/*
 * Serves typed settings values through one shared instance, whose provider wraps a
 * MediaMetricsDefaults source with Providers.of and then Providers.memoize; each static getter
 * returns one field of that instance's settings.
 */
package unnamed;

public final class FlagAccessor implements StateProvider {
    private final StateProvider provider;


    public FlagAccessor() {
        StateProvider source = Providers.of(new MediaMetricsDefaults());
        provider = Providers.memoize(source);
    }

    private static final FlagAccessor INSTANCE = new FlagAccessor();

    @Override
    public final MediaMetrics getSettings() {
        // The cast requires the wrapped provider to yield a MediaMetrics; any other settings type
        // throws ClassCastException here.
        return (MediaMetrics) provider.getSettings();
    }

    public static double doubleValue() {
        return INSTANCE.getSettings().getDoubleValue();
    }

    public static long longValue() {
        return INSTANCE.getSettings().getLongValue();
    }

    public static boolean booleanValue() {
        return INSTANCE.getSettings().getBooleanValue();
    }

    public static long secondaryLongValue() {
        return INSTANCE.getSettings().getSecondaryLongValue();
    }

    public static String stringValue() {
        return INSTANCE.getSettings().getStringValue();
    }
}

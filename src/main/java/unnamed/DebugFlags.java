package unnamed;

import com.torsavia.aorecorder.common.BuildConfig;

/**
 * Switches that only debug builds turn on.
 */
public class DebugFlags {
    public static final boolean enabled = BuildConfig.DEBUG;
}

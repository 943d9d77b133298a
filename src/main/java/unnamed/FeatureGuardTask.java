/*
 * Abstract x subclass; implementers decide per m source whether to run and which Feature array is
 * required.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.m;
import com.google.android.gms.common.api.internal.x;

public abstract class FeatureGuardTask extends x {
    public FeatureGuardTask(int type) {
        super(type);
    }

    public abstract boolean shouldRun(m<?> source);

    public abstract Feature[] getRequiredFeatures(m<?> source);
}

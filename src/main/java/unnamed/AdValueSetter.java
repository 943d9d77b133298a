/*
 * Passes the value held in field o of the stored zze to setValue on the AdValueTarget given to
 * apply.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class AdValueSetter implements Consumer4 {
    public final zze options;

    public AdValueSetter(zze previousOptions) {
        this.options = previousOptions;
    }

    @Override
    public final void apply(Object currentOptions) {
        zze previousOptions = options;
        ((AdValueTarget) currentOptions).setValue(previousOptions.o);
    }
}

/*
 * Supplies signal type 2 as an already completed future. The future holds a bundle writer
 * recording whether the app holds the AD_ID permission, or null when the config flag is off.
 */
package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class AdIdSignalProvider implements RequesterProvider {
    private final Context context;

    AdIdSignalProvider(Context context) {
        this.context = context;
    }

    @Override
    public final int getSignalType() {
        return 2;
    }

    @Override
    public final ListenableFuture getSignalFuture() {
        // 0 is PackageManager.PERMISSION_GRANTED, so the writer gets true only when the permission
        // is granted.
        return FutureUtils.immediateFuture(
                ConfigManager.getInstance().getValue(ConfigKeys.AD_ID_SIGNAL_ENABLED) ? new AdIdBundleWriter(ContextCompat.checkSelfPermission(context, "com.google.android.gms.permission.AD_ID") == 0) : null);
    }
}

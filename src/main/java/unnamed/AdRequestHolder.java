/*
 * Passes ten configuration values unchanged to AdConfigurationBase and also keeps the extra zzbek
 * request object in a final field set once at construction.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzbek;

public class AdRequestHolder extends AdConfigurationBase {
    private final zzbek adRequestConfig;

    public AdRequestHolder(Context context, String str, Bundle bundle, Bundle bundle2, boolean z, Location location, int i, int i2, String str2, String str3, zzbek requestConfig) {
        super(context, str, bundle, bundle2, z, location, i, i2, str2, str3);
        this.adRequestConfig = requestConfig;
    }

}

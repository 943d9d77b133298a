/*
 * Single-method interface that returns a response-info object of an external type.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcag;

public interface InfoProvider {

    zzcag getResponseInfo();
}

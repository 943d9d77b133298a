/*
 * Holds the details of one ad request (request id, ad unit id, format, extras JSON and test flag)
 * in final fields that the constructor sets once and plain getters read back.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcag;

import org.json.JSONObject;

public final class AdRequestInfo {
    private final String adFormat;
    private final String adUnitId;
    private final String requestId;
    private final JSONObject extras;
    private final boolean test;

    /**
     * The ad unit id is read from the config object. The other values are stored as passed, and
     * the extras object is kept by reference rather than copied.
     */
    public AdRequestInfo(String requestId, zzcag config, String format, JSONObject extras, boolean isCollectSignals, boolean isTest) {
        adUnitId = config.o;
        this.extras = extras;
        adFormat = format;
        this.requestId = requestId;
        test = isTest;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final String getAdUnitId() {
        return adUnitId;
    }

    public final String getAdFormat() {
        return adFormat;
    }

    public final JSONObject getExtras() {
        return extras;
    }

    public final boolean isTest() {
        return test;
    }
}

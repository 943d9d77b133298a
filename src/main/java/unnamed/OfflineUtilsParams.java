/*
 * Value holder of an activity, an ad overlay, a query id and a uri, exposed through OfflineParams
 * getters, with value-based toString, equals and hashCode.
 */
package unnamed;

import android.app.Activity;

final class OfflineUtilsParams extends OfflineParams {
    private final Activity activity;
    private final AdOverlay adOverlay;
    private final String gwsQueryId;
    private final String uri;

    /**
     * activity must be non-null, because toString, equals and hashCode all dereference it; the
     * other three fields may be null.
     */
    OfflineUtilsParams(Activity activity, AdOverlay adOverlay, String gwsQueryId, String uri, OfflineParamsBuilder offlineParamsBuilder) {
        this.activity = activity;
        this.adOverlay = adOverlay;
        this.gwsQueryId = gwsQueryId;
        this.uri = uri;
    }

    @Override // unnamed.OfflineParams
    public final Activity getActivity() {
        return this.activity;
    }

    @Override // unnamed.OfflineParams
    public final AdOverlay getAdOverlay() {
        return this.adOverlay;
    }

    @Override // unnamed.OfflineParams
    public final String getGwsQueryId() {
        return this.gwsQueryId;
    }

    @Override
    public final String getUri() {
        return this.uri;
    }

    @Override // java.lang.Object
    public final String toString() {
        // A null adOverlay prints as null through String.valueOf, and null strings also print as
        // null through concatenation.
        return "OfflineUtilsParams{activity=" + this.activity.toString() + ", adOverlay=" + String.valueOf(this.adOverlay) + ", gwsQueryId=" + this.gwsQueryId + ", uri=" + this.uri + "}";
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        AdOverlay overlay;
        String queryId;
        String uriString;
        if (o == this) {
            return true;
        }
        // Accepts any OfflineParams, not only this class, and compares through its getters.
        // activity is compared with equals directly, and each nullable field matches only when
        // both sides are null or equal.
        if (o instanceof OfflineParams) {
            OfflineParams offlineParams = (OfflineParams) o;
            if (this.activity.equals(offlineParams.getActivity()) && ((overlay = this.adOverlay) != null ? overlay.equals(offlineParams.getAdOverlay()) : offlineParams.getAdOverlay() == null) && ((queryId = this.gwsQueryId) != null ? queryId.equals(offlineParams.getGwsQueryId()) : offlineParams.getGwsQueryId() == null) && ((uriString = this.uri) != null ? uriString.equals(offlineParams.getUri()) : offlineParams.getUri() == null)) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds in each field as (h * 1000003) ^ fieldHash, with null fields hashing to 0, so two
        // equal OfflineUtilsParams share a hash. Example: an activity hash of 0 with every other
        // field null gives 1000003 to the fourth power, wrapped to int.
        int hashCode = (this.activity.hashCode() ^ 1000003) * 1000003;
        AdOverlay adOverlay = this.adOverlay;
        int overlayHash = adOverlay == null ? 0 : adOverlay.hashCode();
        String queryId = this.gwsQueryId;
        int result = ((hashCode ^ overlayHash) * 1000003) ^ (queryId == null ? 0 : queryId.hashCode());
        String uriString = this.uri;
        return (result * 1000003) ^ (uriString != null ? uriString.hashCode() : 0);
    }
}

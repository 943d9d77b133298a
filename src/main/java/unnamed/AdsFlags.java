/*
 * Declares four ads flags, each built once in the static block from a string key and a default
 * value: two boolean switches and two long durations in milliseconds.
 */
package unnamed;

public final class AdsFlags
{
    public static final AdsFlag invalidateTokenAtRefresh;
    public static final AdsFlag exposeTokenForGma;
    public static final AdsFlag trustlessTokenTimeoutMillis;
    public static final AdsFlag cachedTokenTtlMillis;

    static {
        invalidateTokenAtRefresh = AdsFlag.ofBoolean("gads:invalidate_token_at_refresh_start", true);
        exposeTokenForGma = AdsFlag.ofBoolean("gms:expose_token_for_gma:enabled", true);
        // 2000 ms is a two-second default timeout.
        trustlessTokenTimeoutMillis = AdsFlag.ofLong("gads:timeout_for_trustless_token:millis", 2000L);
        // 10800000 ms is three hours (3 × 3,600,000).
        cachedTokenTtlMillis = AdsFlag.ofLong("gads:cached_token:ttl_millis", 10800000L);
    }
}

/*
 * Declares two config flags under gads:safe_browsing keys: an API key string, and a debug boolean
 * that defaults to false.
 */
package unnamed;

public final class SafeBrowsingConfig {
  public static final ConfigFlag SAFE_BROWSING_API_KEY = ConfigFlag.ofString("gads:safe_browsing:api_key", "YOUR_SAFE_BROWSING_API_KEY");
  public static final ConfigFlag SAFE_BROWSING_DEBUG = ConfigFlag.ofBoolean("gads:safe_browsing:debug", false);
}

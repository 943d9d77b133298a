/*
 * Immutable pair of a prewarming switch and a prefetch URL.
 */
package unnamed;

import org.json.JSONObject;

public final class PrewarmConfig {
   public final boolean enablePrewarming;
   public final String prefetchUrl;

   public PrewarmConfig(boolean enablePrewarming, String prefetchUrl) {
      this.enablePrewarming = enablePrewarming;
      this.prefetchUrl = prefetchUrl;
   }

   /**
    * Missing keys default to false and an empty string, so any JSON object yields a config.
    */
   public static PrewarmConfig fromJson(JSONObject json) {
      boolean enablePrewarming = json.optBoolean("enable_prewarming", false);
      String prefetchUrl = json.optString("prefetch_url", "");
      return new PrewarmConfig(enablePrewarming, prefetchUrl);
   }
}

/*
 * Three constants naming ways to use, skip or ignore cache expiry.
 */
package unnamed;

enum CachePolicy {
  USE_CACHE,
  SKIP_CACHE_LOOKUP,
  IGNORE_CACHE_EXPIRATION
}

/*
 * Declares two callbacks keyed by CacheKey: onRequest receives a pending request, and onResponse
 * receives a request handle.
 */
package unnamed;

interface RequestDispatcher {
    void onRequest(CacheKey cacheKey, PendingRequest<?> request);

    void onResponse(RequestHandle handle, CacheKey cacheKey);
}

/*
 * Callbacks for a load that fails or whose resource becomes ready, given the model, the target and
 * whether the resource came from the memory cache.
 */
package unnamed;

public interface RequestListener<T, R> {
	boolean onLoadFailed(final Exception e, final T model, final ImageTarget<R> target, final boolean isFirstResource);

	boolean onResourceReady(final R resource, final T model, final ImageTarget<R> target, final boolean isFromMemoryCache, final boolean isFirstResource);
}

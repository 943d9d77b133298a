package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded resource of type {@code R} together with the placeholder,
 * error and cleared drawables of its load request.
 *
 * @param <R> The type of resource that this target receives.
 */
public interface ImageTarget<R> extends LifecycleListener {
    /**
     * Called when loading starts.
     *
     * @param placeholder The placeholder to display
     */
    void onLoadStarted(Drawable placeholder);

    /**
     * Called when loading failed.
     *
     * @param errorDrawable The drawable to display.
     */
    void onLoadFailed(Exception e, Drawable errorDrawable);

    /**
     * Called with the loaded resource.
     *
     * @param resource The loaded resource.
     * @param transition The transition to the new resource.
     */
    void onResourceReady(R resource,
                         Transition<? super R> transition);

    /**
     * Called when the load is cleared.
     *
     * @param placeholder The placeholder to display.
     */
    void onLoadCleared(Drawable placeholder);

    /**
     * Requests the size of the target.
     *
     * @param cb The callback that receives the size.
     */
    void getSize(SizeReadyCallback cb);

    /**
     * Sets the request of this target.
     *
     * @param request The request this target holds.
     */
    void setRequest(ImageRequest request);

    /**
     * Returns the request of this target.
     */
    ImageRequest getRequest();
}

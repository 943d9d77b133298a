/*
 * Acts as both a result listener and an error listener by forwarding. Each result goes unchanged
 * to the first wrapped listener, and each error to the second. It keeps no state and adds no
 * buffering or ordering of its own.
 */
package unnamed;

final class CompositeListener implements RequestCallbacks.ResultListener, RequestCallbacks.ErrorListener
{
    private final RequestCallbacks.ResultListener primaryListener;
    private final RequestCallbacks.ErrorListener secondaryListener;

    CompositeListener(final RequestCallbacks.ResultListener primaryListener, final RequestCallbacks.ErrorListener secondaryListener, final RequestHandle requestHandle) {
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
    }

    @Override
    public final void onResult(final ResultRequester resultRequester) {
        this.primaryListener.onResult(resultRequester);
    }

    @Override
    public final void onError(final RequestError requestError) {
        this.secondaryListener.onError(requestError);
    }
}

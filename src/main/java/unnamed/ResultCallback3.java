/*
 * Future callback that posts both outcomes to the owner's executor pool. A failure posts
 * FailureRunnable with the error, holder and tag. A success posts SuccessRunnable with the holder
 * and the result as a String URL.
 */
package unnamed;

final class ResultCallback3 implements FutureCallback {
    final UrlResolver owner;
    final AdCallbackHolder request;
    final String tag;

    ResultCallback3(final UrlResolver o, final AdCallbackHolder holder, final String r) {
        owner = o; request = holder; tag = r;
    }

    @Override
    public final void onFailure(final Throwable error) {
        final ExecutorPool pool = UrlResolver.executorOf(owner);
        final AdCallbackHolder callbackHolder = request;
        final String requestTag = tag;
        pool.post(new FailureRunnable(this, error, callbackHolder, requestTag));
    }

    @Override
    public final void onSuccess(final Object result) {
        // A non-String result throws ClassCastException before anything is posted.
        final String url = (String) result;
        final ExecutorPool pool = UrlResolver.executorOf(owner);
        final AdCallbackHolder callbackHolder = request;
        pool.post(new SuccessRunnable(callbackHolder, url));
    }
}

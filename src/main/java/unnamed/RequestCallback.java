/*
 * Consumer that passes the stored ResultPair to whatever RequestReceiver it receives. accept casts
 * its argument, so any other type throws ClassCastException.
 */
package unnamed;

public final class RequestCallback implements ResultConsumer {

    public final ResultPair request;

    public RequestCallback(final ResultPair forwardFuture) {
        this.request = forwardFuture;
    }

    @Override
    public final void accept(Object requestReceiver) {
        final ResultPair request = this.request;
        ((RequestReceiver) requestReceiver).onRequest(request);
    }
}

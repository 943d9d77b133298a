/*
 * Reports any thrown error under a fixed tag, then recovers with an already-completed future
 * holding an empty topics result.
 */
package unnamed;

public final class GetTopicsErrorHandler implements Converter2 {
    public static final GetTopicsErrorHandler INSTANCE = new GetTopicsErrorHandler();

    private GetTopicsErrorHandler() {
    }

    @Override
    public final PendingFuture apply(Object input) {
        Throwable it = (Throwable) input;
        AdLogger.getInstance().reportError(it, "GetTopicsApiWithRecordObservationActionHandler");
        // The caller receives a result, not a failure, so errors stop here.
        return FutureUtils.immediateFuture(new TopicsResult(ItemList.empty()));
    }
}

/*
 * Callbacks through which a transfer reports its life cycle, from start through progress, waits
 * and errors to results and completion. The interface fixes no call order.
 */
package unnamed;

public interface TransferListener {
    void onUrlResolved(String url);

    void onStateChanged(boolean state);

    void onResultReady(TransferCriteria criteria, TransferResult result);

    void onError(Exception error);

    void onStarted(TransferTask task);

    void onProgress(String name, long current, long total);

    void onFailure(Exception error);

    void onChunkProgress(int index, long current, long total);

    void onCompleted(TransferTask task);

    void onWaiting(long delay);
}

/*
 * Loads an input stream for an ad response, falling back to a stream service when the shared
 * session path fails.
 */
package unnamed;

import android.os.Binder;

import com.google.android.gms.internal.ads.zzbun;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class StreamLoader {
    private final ExecutorPool executor;
    private final ExecutorPool backupExecutor;
    private final StreamSession streamSession;
    private final StorageHandle serviceSupplier;

    public StreamLoader(ExecutorPool executor, ExecutorPool backupExecutor, StreamSession streamSession, StorageHandle serviceSupplier) {
        this.executor = executor;
        this.backupExecutor = backupExecutor;
        this.streamSession = streamSession;
        this.serviceSupplier = serviceSupplier;
    }

    /**
     * Fails at once with StreamException(1) when shouldSkip accepts the response string. Otherwise
     * it waits on the session's stream, bounded by the configured timeout in seconds.
     * ExecutionException goes through ExecutionErrorHandler, and any StreamException falls back to
     * openStream with the caller's uid.
     */
    public final ListenableFuture load(zzbun adapterResponse) {
        String loadStream = adapterResponse.r;
        AdLogger.init();
        ListenableFuture inputFuture = CrashReporter.shouldSkip(loadStream) ? FutureUtils.immediateFailedFuture(new StreamException(1)) : FutureUtils.catchingAsync(this.executor.submit(() -> {
            Future streamFuture;
            StreamSession streamSession = this.streamSession;
            // Only the first call starts the session, stores its request and connects. Later
            // calls, even with other responses, wait on that same future.
            synchronized (streamSession.lock) {
                if (streamSession.started) {
                    streamFuture = streamSession.future;
                } else {
                    streamSession.started = true;
                    streamSession.request = adapterResponse;
                    streamSession.connection.connect();
                    // The session is released on a background executor once its future completes,
                    // whether it succeeds or fails.
                    streamSession.future.addListener(() -> streamSession.release(), AdsGlobals.backgroundExecutor);
                    streamFuture = streamSession.future;
                }
            }

            InputStream stream = (InputStream) streamFuture.get(((Integer) ConfigManager.getInstance().get(ConfigKeys.streamTimeout)).intValue(), TimeUnit.SECONDS);
            return stream;
        }), ExecutionException.class, ExecutionErrorHandler.INSTANCE, this.backupExecutor);
        // The caller's uid is only valid on the binder thread, so it is read before the callback runs.
        int callingUid = Binder.getCallingUid();
        return FutureUtils.catchingAsync(inputFuture, StreamException.class, error -> {
            return ((StreamService) this.serviceSupplier.get()).openStream(adapterResponse, callingUid);
        }, this.backupExecutor);
    }
}

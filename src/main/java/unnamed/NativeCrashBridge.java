/*
 * Stands in for a native component that arrives later through a DeferredProvider. The constructor
 * registers a callback that stores the component once it is delivered; until then, queries answer
 * with no-op files or false. Opening a session never reads the stored reference: each call
 * registers its own callback with the provider, so the open runs against whatever the provider
 * delivers.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class NativeCrashBridge implements NativeComponent {
    private static final CrashFiles NO_OP_FILES = new NoOpFiles();
    /**
     * Null until the constructor's callback fires; the atomic reference gives readers the stored
     * value without locking.
     */
    private final AtomicReference<NativeComponent> nativeRef = new AtomicReference<>(null);
    private final DeferredProvider<NativeComponent> deferredProvider;

    public NativeCrashBridge(DeferredProvider<NativeComponent> deferredProvider) {
        this.deferredProvider = deferredProvider;
        deferredProvider.whenAvailable((deferred) -> {
            this.onNativeAvailable(deferred);
        });
    }

    private void onNativeAvailable(Deferred deferred) {
        Logging.getLogger().debug("Crashlytics native component now available.");
        // Setting it switches every query below from its default answer to the real component.
        this.nativeRef.set((NativeComponent) deferred.get());
    }

    private static void openSessionNow(String sessionId, String sessionTag, long timestamp, SessionData metadata, Deferred deferred) {
        ((NativeComponent) deferred.get()).openSession(sessionId, sessionTag, timestamp, metadata);
    }

    @Override
    public CrashFiles filesFor(String sessionId) {
        NativeComponent nativeComponent = this.nativeRef.get();
        // Before delivery, callers get the shared no-op files, whose directory getters all return
        // null.
        return nativeComponent == null ? NO_OP_FILES : nativeComponent.filesFor(sessionId);
    }

    @Override
    public boolean isNativeAvailable() {
        NativeComponent nativeComponent = this.nativeRef.get();
        // False before delivery; hasCrashDataFor below follows the same rule.
        return nativeComponent != null && nativeComponent.isNativeAvailable();
    }

    @Override
    public boolean hasCrashDataFor(String sessionId) {
        NativeComponent nativeComponent = this.nativeRef.get();
        return nativeComponent != null && nativeComponent.hasCrashDataFor(sessionId);
    }

    @Override
    public void openSession(String sessionId, String sessionTag, long timestamp, SessionData sessionData) {
        Logging.getLogger().info("Deferring native open session: " + sessionId);
        // Not tied to nativeRef: the arguments are captured in this callback and replayed by
        // openSessionNow.
        this.deferredProvider.whenAvailable((deferred) -> {
            openSessionNow(sessionId, sessionTag, timestamp, sessionData, deferred);
        });
    }

    private static final class NoOpFiles implements CrashFiles {
        private NoOpFiles() {
        }

        @Override
        public File getNativeDir() {
            return null;
        }

        @Override
        public File getMetadataDir() {
            return null;
        }

        @Override
        public File getSessionsDir() {
            return null;
        }

        @Override
        public File getRootDir() {
            return null;
        }

        @Override
        public File getCrashDir() {
            return null;
        }

        @Override
        public File getPendingDir() {
            return null;
        }
    }
}

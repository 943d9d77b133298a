/*
 * Inert TaskArgument: every setter, reset and clear discards its input and returns this. The
 * status methods return fixed values, so the object holds no state.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zze;

public final class NoOpAdBuilder implements TaskArgument {
    /**
     * Package-private constructor, so instances are created only from within this package.
     */
    NoOpAdBuilder() {
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument setHasVideo(boolean hasVideo) {
        return this;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument setAdUnitId(String adUnitId) {
        return this;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument setContentUrl(String contentUrl) {
        return this;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument setAdSize(y78 adSize) {
        return this;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument setErrorCode(int errorCode) {
        return this;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument setCause(Throwable cause) {
        return this;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument reset() {
        return this;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument clear() {
        return this;
    }

    /**
     * Always reports loaded and never loading, so a caller polling status sees completion at once.
     */
    @Override // unnamed.TaskArgument
    public final synchronized boolean isLoaded() {
        return true;
    }

    @Override // unnamed.TaskArgument
    public final synchronized boolean isLoading() {
        return false;
    }

    /**
     * Returns null even though isLoaded is true, so a caller that reads the response after a
     * loaded check must handle null.
     */
    @Override // unnamed.TaskArgument
    public final synchronized AdResponse getAdResponse() {
        return null;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument setRequestInfo(zze requestInfo) {
        return this;
    }

    @Override // unnamed.TaskArgument
    public final TaskArgument setAdTag(String adTag) {
        return this;
    }
}

/*
 * Decorates another k59 source and forwards every call, while keeping a running byte count and a
 * snapshot of the URI and response headers from the latest open.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class ForwardingDataSource implements k59 {
    /**
     * Sum of every read result other than -1. Nothing in this class resets it, so it spans all
     * opens over the object's life.
     */
    private long bytesRead;
    private final k59 upstream;
    private Uri uri;
    private Map<String, List<String>> responseHeaders;

    public ForwardingDataSource(k59 upstream) {
        this.upstream = upstream;
        this.uri = Uri.EMPTY;
        this.responseHeaders = Collections.emptyMap();
    }

    public final long getBytesRead() {
        return this.bytesRead;
    }

    public final Uri getLastOpenedUri() {
        return this.uri;
    }

    public final Map<String, List<String>> getLastResponseHeaders() {
        return this.responseHeaders;
    }

    @Override // unnamed.k59
    public final void addTransferListener(qe9 transferListener) {
        Objects.requireNonNull(transferListener);
        this.upstream.addTransferListener(transferListener);
    }

    @Override // unnamed.k59
    public final long open(x79 dataSpec) throws IOException {
        // The URI is first set from dataSpec.a and the headers are cleared. If the upstream open
        // throws, the getters therefore report the requested URI with no headers.
        this.uri = dataSpec.a;
        this.responseHeaders = Collections.emptyMap();
        long open = this.upstream.open(dataSpec);
        // After a successful open, the upstream's own URI and headers replace the requested
        // values. That URI must be non-null, or a NullPointerException is thrown.
        Uri uri = getUri();
        Objects.requireNonNull(uri);
        this.uri = uri;
        this.responseHeaders = getResponseHeaders();
        return open;
    }

    @Override // unnamed.k59
    public final int read(byte[] buffer, int offset, int readLength) throws cx8, TransferException, ResourceException, se9, ContentException, ConfigException {
        int read = this.upstream.read(buffer, offset, readLength);
        // -1 marks end of input and is not added to the count.
        if (read != -1) {
            this.bytesRead += read;
        }
        return read;
    }

    @Override // unnamed.k59
    public final Uri getUri() {
        return this.upstream.getUri();
    }

    @Override // unnamed.k59
    public final void close() throws IOException {
        this.upstream.close();
    }

    @Override // unnamed.k59
    public final Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }
}

package unnamed;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Opens a new {@link java.io.OutputStream} on each call.
 */
public abstract class OutputStreamFactory {
    protected OutputStreamFactory() {}

    /**
     * Each call opens a new stream that the caller must close. Throws when the target cannot be
     * opened.
     */
    public abstract OutputStream openStream() throws FileNotFoundException;
}

/*
 * Exposes a media source's format details, an input stream and a path.
 */
package unnamed;

import java.io.InputStream;

interface StreamSource {
    SourceInfo.Format.Details details();
    InputStream openStream();
    String getPath();
}

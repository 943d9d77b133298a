package unnamed;

import android.net.Uri;

/**
 * Material addresses as the app fetches them: the code names them on a placeholder host; with a
 * material server configured (ServerUrls), its base replaces the placeholder's scheme and host and
 * the path stays.
 */
public final class UrlHelper {
    private UrlHelper() {
    }

    public static String resolve(String url) {
        String base = ServerUrls.getConfiguredBaseUrl(AppContext.getContext());
        if (base == null || url == null) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return url;
        }
        String path = uri.getEncodedPath() != null ? uri.getEncodedPath() : "";
        String query = uri.getEncodedQuery() != null ? "?" + uri.getEncodedQuery() : "";
        return base + path + query;
    }

    public static String buildUrl(String url) {
        return resolve(url);
    }

    /** The mirror server's address of a url: the app has one server, the configured one. */
    public static String toMirrorUrl(String url) {
        return resolve(url);
    }
}

package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Makes a material address fetchable: the placeholder hosts (".example") that the code names are
 * moved onto the configured material server, keeping the path; spaces are encoded.
 */
public final class UrlTools {

    private UrlTools() {
    }

    public static String normalize(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result = url.trim().replace(" ", "%20");
        String base = ServerUrls.getConfiguredBaseUrl(AppContext.getContext());
        Uri uri = Uri.parse(result);
        String host = uri.getHost();
        if (base != null && host != null && host.endsWith(".example")) {
            String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
            String query = uri.getEncodedQuery();
            result = base + path + (query == null ? "" : "?" + query);
        }
        return result;
    }
}

/*
 * Sends an HTTP request to the given URL, reads the response code and always disconnects.
 * IOException and RuntimeException are caught, so those failures do not reach the caller.
 * TraceHelper brackets the work, with endSection in the outer finally so it also runs when URL
 * parsing fails.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UrlPinger {
    public static final void pingUrl(String pingUrl) {
        try {
            TraceHelper.beginSection(263);
            // An unparsable string makes new URL throw MalformedURLException, which is an
            // IOException and lands in the second catch.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(pingUrl).openConnection();

            try {
                // getResponseCode performs the actual connect and request; openConnection alone
                // sends nothing.
                int responseCode = urlConnection.getResponseCode();

                if (responseCode < 200 || responseCode >= 300) {
                    String message = "Received non-success response code " + responseCode + " from pinging URL: " + pingUrl;
                }
            } finally {
                urlConnection.disconnect();
            }
        } catch (IndexOutOfBoundsException indexOutOfBoundsException) {
            String errorMessage = indexOutOfBoundsException.getMessage();
            StringBuilder stringBuilder = new StringBuilder(32 + String.valueOf(pingUrl).length() + String.valueOf(errorMessage).length());
            stringBuilder.append("Error while parsing ping URL: ").append(pingUrl).append(". ").append(errorMessage);
        } catch (IOException | RuntimeException exception) {
            String errorMessage = exception.getMessage();
            StringBuilder stringBuilder1 = new StringBuilder(27 + String.valueOf(pingUrl).length() + String.valueOf(errorMessage).length());
            stringBuilder1.append("Error while pinging URL: ").append(pingUrl).append(". ").append(errorMessage);
        } finally {
            TraceHelper.endSection();
        }
    }
}

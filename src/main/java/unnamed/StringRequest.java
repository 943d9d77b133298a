/*
 * A request whose body is decoded into a String using the charset named in Content-Type, or
 * ISO-8859-1 when none is named. The result is handed to the listener.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringRequest
   extends BaseRequest<String> {
   private final Object lock = new Object();
   private final ResponseListener<String> listener;

   public StringRequest(int method, String url, ResponseListener<String> listener, ErrorListener errorListener) {
      super(method, url, errorListener);
      this.listener = listener;
   }

   protected void deliverResponse(String response) {
      ResponseListener<String> currentListener;
      // The listener is read under the lock but called outside it, so the callback never holds the
      // lock.
      synchronized (this.lock) {
         currentListener = this.listener;
      }
      currentListener.onResponse(response);
   }

   @Override
   protected final Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
      String parsed;
      try {
         byte[] data = networkResponse.data;
         Map<String, String> headers = networkResponse.headers;
         String charset = "ISO-8859-1";
         if (headers != null) {
            String contentType = headers.get("Content-Type");
            if (contentType != null) {
               // Example: for "text/html; charset=UTF-8", the split gives " charset=UTF-8" at
               // index 1, and trimming and splitting it yields UTF-8. Header and parameter names
               // are matched case-sensitively.
               String[] params = contentType.split(";", 0);
               for (int i = 1; i < params.length; i++) {
                  String[] pair = params[i].trim().split("=", 0);
                  if (pair.length == 2 && pair[0].equals("charset")) {
                     charset = pair[1];
                     break;
                  }
               }
            }
         }
         parsed = new String(data, charset);
      } catch (UnsupportedEncodingException e) {
         byte[] data = networkResponse.data;
         parsed = new String(data);
      }
      return Response.success(parsed, HeaderParser.parseCacheHeaders(networkResponse));
   }

   protected void setResult(String result) {
      throw new AbstractMethodError();
   }
}

/*
 * Callback that receives response data together with the source it came from.
 */
package unnamed;

public interface ResponseListener {
    void onResponse(ResponseSource source, ResponseData data);
}

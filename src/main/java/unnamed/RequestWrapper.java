/*
 * Request subclass that only passes its client to BaseRequest and adds nothing.
 */
package unnamed;

public final class RequestWrapper extends BaseRequest {
  public RequestWrapper(ApiClient client) {
    super(client);
  }
}

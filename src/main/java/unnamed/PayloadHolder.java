/*
 * Holds one RequestHandler2 in a public final field set at construction.
 */
package unnamed;

public final class PayloadHolder {
   public final RequestHandler2 payload;

   public PayloadHolder(RequestHandler2 messagingClient) {
      this.payload = messagingClient;
   }
}

/*
 * A StatusException subtype built from a Play services Status, passed unchanged to the parent.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class ApiStatusException extends StatusException {
   public ApiStatusException(Status status) {
      super(status);
   }
}

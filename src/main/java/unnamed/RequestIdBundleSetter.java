/*
 * Writes one of two preset request ids into a Bundle under the key request_id, choosing on each
 * call by a boolean config flag: true picks the alternate id, false picks the default.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;

public final class RequestIdBundleSetter implements EventPayloadWriter {
  private final String defaultRequestId;
  private final String alternateRequestId;

  public RequestIdBundleSetter(String defaultId, String alternateId) {
    this.defaultRequestId = defaultId;
    this.alternateRequestId = alternateId;
  }

  @Override
  public final void putRequestId(Object obj) {
    // The argument must be a Bundle, or this cast throws.
    BaseBundle bundle = (Bundle)obj;
    FlagDefinition flag = AdFlags.USE_ALTERNATE_REQUEST_ID;
    boolean keepOld = ((Boolean) ConfigManager.getInstance().get(flag)).booleanValue();
    String id = keepOld ?  alternateRequestId : defaultRequestId;
    bundle.putString("request_id", id);
  }
}

/*
 * Key manager that casts the incoming message to one concrete message type and builds a
 * PrimitiveKey from two values read from it.
 */
package unnamed;

import java.security.GeneralSecurityException;

final class ProtoKeyManager extends KeyManagerBase {
  ProtoKeyManager(Class keyType) {
    super(keyType);
  }

  @Override
  public final Object createKey(ProtoMessage message) throws GeneralSecurityException {
    com.google.android.gms.internal.ads.f7 format = (com.google.android.gms.internal.ads.f7) message;
    return new PrimitiveKey(
        format.S().g(), format.R().M());
  }
}

/*
 * Turns a key message into a KeyedPrimitive: the message is cast to q6, R().g() feeds a new
 * KeyMaterial, and Q().M() is passed alongside it.
 */
package unnamed;

import java.security.GeneralSecurityException;

final class KeysetKeyFactory extends KeyManagerBase {
    KeysetKeyFactory(Class cls) {
        super(cls);
    }

    @Override
    public final Object createPrimitive(ProtoMessage protoMessage) throws GeneralSecurityException {
        com.google.android.gms.internal.ads.q6 key = (com.google.android.gms.internal.ads.q6) protoMessage;
        KeyMaterial keyMaterial = new KeyMaterial(key.R().g());
        return new KeyedPrimitive(keyMaterial, key.Q().M());
    }
}

/*
 * Converts HmacParams into SerializedParams. The tag size and a hash-type code are set on an inner
 * builder, whose built message is set together with the key size on a second builder. That
 * builder's built bytes, the HmacKey type URL and an output prefix type chosen from the variant
 * then go on the outer builder, which SerializedParamsFactory wraps. Unrecognised hash types or
 * variants throw GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class HmacKeySerializer implements KeyParamsSerializer {
  /**
   * Stateless singleton; the private constructor keeps INSTANCE as the only instance.
   */
  public static final HmacKeySerializer INSTANCE = new HmacKeySerializer();

  private HmacKeySerializer() {}

  @Override
  public final SerializedParams serialize(KeyParams keyParams)
      throws GeneralSecurityException {
    // The cast throws ClassCastException for parameters that are not HmacParams.
    HmacParams hmacKey = (HmacParams) keyParams;
    int flag = SerializationConstants.VERSION;
    com.google.android.gms.internal.ads.a9 templateBuilder =
        com.google.android.gms.internal.ads.b9.M();
    templateBuilder.n("type.googleapis.com/google.crypto.tink.HmacKey");
    com.google.android.gms.internal.ads.r8 formatBuilder =
        com.google.android.gms.internal.ads.s8.O();
    com.google.android.gms.internal.ads.u8 paramsBuilder =
        com.google.android.gms.internal.ads.v8.N();
    paramsBuilder.m(hmacKey.getTagSizeBytes());
    HmacHashType hashType = hmacKey.getHashType();
    int i;
    // Each supported hash type maps to a fixed integer code. Any other value, null included,
    // reaches the exception below.
    if (HmacHashType.SHA1.equals(hashType)) {
      i = 3;
    } else if (HmacHashType.SHA224.equals(hashType)) {
      i = 7;
    } else if (HmacHashType.SHA256.equals(hashType)) {
      i = 5;
    } else if (HmacHashType.SHA384.equals(hashType)) {
      i = 4;
    } else if (HmacHashType.SHA512.equals(hashType)) {
      i = 6;
    } else {
      throw new GeneralSecurityException("Unable to serialize HashType ".concat(String.valueOf(hashType)));
    }
    paramsBuilder.n(i);
    formatBuilder.n((com.google.android.gms.internal.ads.v8) paramsBuilder.h());
    formatBuilder.m(hmacKey.getKeySizeBytes());
    templateBuilder.o(((com.google.android.gms.internal.ads.s8) formatBuilder.h()).B());
    HmacVariant variant = hmacKey.getVariant();
    OutputPrefixType outputPrefixType;
    // Each variant maps onto the OutputPrefixType of the same name.
    if (HmacVariant.TINK.equals(variant)) {
      outputPrefixType = OutputPrefixType.TINK;
    } else if (HmacVariant.CRUNCHY.equals(variant)) {
      outputPrefixType = OutputPrefixType.CRUNCHY;
    } else if (HmacVariant.RAW.equals(variant)) {
      outputPrefixType = OutputPrefixType.RAW;
    } else {
      if (!HmacVariant.LEGACY.equals(variant)) {
        throw new GeneralSecurityException("Unable to serialize variant: ".concat(String.valueOf(variant)));
      }
      outputPrefixType = OutputPrefixType.LEGACY;
    }
    templateBuilder.m(outputPrefixType);
    return SerializedParamsFactory.create((com.google.android.gms.internal.ads.b9) templateBuilder.h());
  }
}

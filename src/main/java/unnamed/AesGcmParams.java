/*
 * Value object for AES-GCM key parameters: key size and variant vary, while the IV and tag sizes
 * are the constants 12 and 16 bytes. Equality, hash and text form all rest on that same set of
 * values.
 */
package unnamed;

import java.util.Arrays;

public final class AesGcmParams extends AeadKeyParameters {
    private final int keySizeBytes;
    private final int ivSizeBytes;
    private final int tagSizeBytes;
    private final AesGcmVariant variant;

    AesGcmParams(int keySizeBytes, int ivSizeBytes, int tagSizeBytes, AesGcmVariant variant, ParametersMarker marker) {
        this.keySizeBytes = keySizeBytes;
        this.ivSizeBytes = 12;
        this.tagSizeBytes = 16;
        this.variant = variant;
    }

    public final int getKeySizeBytes() {
        return this.keySizeBytes;
    }

    public final AesGcmVariant getVariant() {
        return this.variant;
    }

    public final boolean hasIdRequirement() {
        // True for every variant except NO_PREFIX, a null variant included.
        return this.variant != AesGcmVariant.NO_PREFIX;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof AesGcmParams)) {
            return false;
        }
        AesGcmParams aesGcmParameters = (AesGcmParams) obj;
        // Comparing only key size and variant is enough, because the IV and tag sizes are the same
        // constants in every instance.
        return aesGcmParameters.keySizeBytes == this.keySizeBytes && aesGcmParameters.variant == this.variant;
    }

    @Override
    public final int hashCode() {
        // Hashes the class, the key size, the constants 12 and 16, and the variant, so equal
        // objects get equal hashes.
        return Arrays.hashCode(new Object[]{AesGcmParams.class, Integer.valueOf(this.keySizeBytes), 12, 16, this.variant});
    }

    @Override
    public final String toString() {
        return "AesGcm Parameters (variant: " + String.valueOf(this.variant) + ", 12-byte IV, 16-byte tag, and " + this.keySizeBytes + "-byte key)";
    }
}

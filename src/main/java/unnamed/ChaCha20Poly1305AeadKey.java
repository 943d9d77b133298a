/*
 * Builds ChaCha20-Poly1305 AEAD keys only through create, which first checks that the variant and
 * the id requirement agree and that the key is 32 bytes. It then derives the output prefix from
 * the variant and id. The private constructor just stores the checked parameters, key bytes,
 * prefix and id, so every instance has passed those checks.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public final class ChaCha20Poly1305AeadKey extends AeadKeyBase
{
    private final ChaCha20Poly1305Params parameters;
    private final SecretKeyBytes keyMaterial;
    private final ByteSnapshot outputPrefix;
    private final Integer idRequirement;

    private ChaCha20Poly1305AeadKey(final ChaCha20Poly1305Params parameters, final SecretKeyBytes keyMaterial, final ByteSnapshot outputPrefix, final Integer idRequirement) {
        this.parameters = parameters;
        this.keyMaterial = keyMaterial;
        this.outputPrefix = outputPrefix;
        this.idRequirement = idRequirement;
    }

    /**
     * NO_PREFIX needs a null idRequirement and every other variant needs a non-null one; any key
     * length other than 32 bytes is rejected with GeneralSecurityException.
     */
    public static ChaCha20Poly1305AeadKey create(final ChaCha20Poly1305Variant variant, final SecretKeyBytes keyMaterial, final Integer idRequirement) throws GeneralSecurityException {
        if (variant != ChaCha20Poly1305Variant.NO_PREFIX && idRequirement == null) {
            throw new GeneralSecurityException("For given Variant " + variant.toString() + " the value of idRequirement must be non-null");
        }
        if (variant == ChaCha20Poly1305Variant.NO_PREFIX && idRequirement != null) {
            throw new GeneralSecurityException("For given Variant NO_PREFIX the value of idRequirement must be null");
        }
        if (keyMaterial.size() != 32) {
            throw new GeneralSecurityException("ChaCha20Poly1305 key must be constructed with key of length 32 bytes, not " + keyMaterial.size());
        }
        final ChaCha20Poly1305Params params = ChaCha20Poly1305Params.forVariant(variant);
        // Output prefix: empty, or a marker byte followed by the 4-byte id
        ByteSnapshot outputPrefix;
        if (params.getVariant() == ChaCha20Poly1305Variant.NO_PREFIX) {
            outputPrefix = ByteSnapshot.copyOf(new byte[0]);
        }
        else if (params.getVariant() == ChaCha20Poly1305Variant.MARKER_ZERO_PREFIX) {
            // ByteBuffer writes the int big-endian, so id 258 gives the five bytes 00 00 00 01 02.
            outputPrefix = ByteSnapshot.copyOf(ByteBuffer.allocate(5).put((byte)0).putInt((int)idRequirement).array());
        }
        else {
            // Reached only by a variant other than the three handled here; it throws
            // IllegalStateException, not the checked exception used for bad input.
            if (params.getVariant() != ChaCha20Poly1305Variant.MARKER_ONE_PREFIX) {
                throw new IllegalStateException("Unknown Variant: " + params.getVariant().toString());
            }
            // Same layout with marker byte 1, so id 258 gives 01 00 00 01 02.
            outputPrefix = ByteSnapshot.copyOf(ByteBuffer.allocate(5).put((byte)1).putInt((int)idRequirement).array());
        }
        return new ChaCha20Poly1305AeadKey(params, keyMaterial, outputPrefix, idRequirement);
    }
}

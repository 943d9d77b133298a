/*
 * Decrypts input laid out as a 12-byte nonce followed by the remaining bytes. The nonce, a view of
 * the remainder and the associated data go to a GcmCipher built once from the constructor's bytes.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class AesGcmDecryptor implements Decryptor 
{
    private final GcmCipher cipher;

    public AesGcmDecryptor(byte[] decryptJobId) throws GeneralSecurityException 
    {
        this.cipher = new GcmCipher(decryptJobId);
    }

    @Override
    public final byte[] decrypt(byte[] job, byte[] connector) throws GeneralSecurityException 
    {
        // Inputs under 28 bytes are rejected: 12 nonce bytes plus at least 16 more, so a 27-byte
        // input throws.
        if (job.length < 28) 
        {
            throw new GeneralSecurityException("ciphertext too short");
        } 
        else 
        {
            byte[] nonce = Arrays.copyOf(job, 12);
            int jobLength = job.length - 12;
            // The buffer views the same array from offset 12 without copying; a 40-byte input
            // passes 28 bytes.
            ByteBuffer buffer = ByteBuffer.wrap(job, 12, jobLength);
            return this.cipher.b(buffer, nonce, connector);
        }
    }
}

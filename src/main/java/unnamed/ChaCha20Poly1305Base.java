/*
 * Performs authenticated ChaCha20-Poly1305 decryption on a ByteBuffer whose last 16 bytes are the
 * tag. The subclass's createCipher builds two ChaCha20 cores from one key: one starting at counter
 * 0 yields the one-time Poly1305 key, and one at counter 1 decrypts the data. decrypt checks the
 * tag first and decrypts only when it matches.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.AEADBadTagException;

abstract class ChaCha20Poly1305Base {
    private final ChaCha20Core dataCipher;
    private final ChaCha20Core macKeyCipher;

    public ChaCha20Poly1305Base(byte[] key) throws GeneralSecurityException {
        if (!FipsCompatibility.isCompatible(1)) {
            throw new GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.");
        }
        this.dataCipher = createCipher(key, 1);
        this.macKeyCipher = createCipher(key, 0);
    }

    /**
     * Called twice from the base constructor, before any subclass field initializers run, so
     * implementations must not depend on subclass fields.
     */
    abstract ChaCha20Core createCipher(byte[] key, int initialCounter) throws InvalidKeyException;

    public final byte[] decrypt(ByteBuffer ciphertext, byte[] nonce, byte[] aad) throws GeneralSecurityException {
        if (ciphertext.remaining() < 16) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        int pos = ciphertext.position();
        byte[] aad2 = aad == null ? new byte[0] : aad;
        // Reads the tag from the last 16 bytes, then restores the start and lowers the limit by 16
        // so remaining() covers only the ciphertext body; the lowered limit is still in place when
        // the method returns.
        byte[] tag = new byte[16];
        ((Buffer) ciphertext).position(ciphertext.limit() - 16);
        ciphertext.get(tag);
        ((Buffer) ciphertext).position(pos);
        ((Buffer) ciphertext).limit(ciphertext.limit() - 16);
        try {
            ByteBuffer firstBlock = this.macKeyCipher.keyStreamBlock(nonce, 0);
            byte[] macKey = new byte[32];
            firstBlock.get(macKey);
            int aadSize = aad2.length;
            // Pads each section up to a multiple of 16. For example, 5 bytes of aad take 16 and 20
            // bytes of ciphertext take 32, so totalSize is 48 and the MAC input is 64 bytes once
            // the two 8-byte little-endian lengths are appended.
            if ((aadSize & 15) != 0) {
                aadSize += 16 - (aadSize & 15);
            }
            int cipherLength = ciphertext.remaining();
            int cipherSize = cipherLength;
            if ((cipherSize & 15) != 0) {
                cipherSize += 16 - (cipherSize & 15);
            }
            int totalSize = aadSize + cipherSize;
            ByteBuffer mac = ByteBuffer.allocate(totalSize + 16).order(ByteOrder.LITTLE_ENDIAN);
            mac.put(aad2);
            ((Buffer) mac).position(aadSize);
            mac.put(ciphertext);
            ((Buffer) mac).position(totalSize);
            mac.putLong(aad2.length);
            mac.putLong(cipherLength);
            byte[] computed = Poly1305Mac.computeMac(macKey, mac.array());
            if (!MessageDigest.isEqual(computed, tag)) {
                throw new GeneralSecurityException("invalid MAC");
            }
        } catch (GeneralSecurityException ex) {
            // Any failure in this block, a bad tag included, is reported as AEADBadTagException,
            // and the body is not decrypted in that case.
            throw new AEADBadTagException(ex.toString());
        }
        ((Buffer) ciphertext).position(pos);
        // mac.put(ciphertext) moved the position to the limit, so the position is rewound before
        // the data core decrypts the body.
        return this.dataCipher.decrypt(nonce, ciphertext);
    }
}

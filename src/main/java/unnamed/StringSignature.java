package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * A {@link CacheKey} that updates the digest with the UTF-8 bytes of the given string.
 */
public class StringSignature implements CacheKey {
    private final String signature;

    /**
     * Constructs the signature with the given string.
     *
     * @param signature The signature string.
     * @throws NullPointerException If the string is null.
     */
    public StringSignature(String signature) {
        // A null signature is rejected up front, so equals, hashCode and updateDigest can use the
        // field without checks.
        if (signature == null) {
            throw new NullPointerException("Signature cannot be null!");
        }
        this.signature = signature;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // UTF-8 is named explicitly, so the digest does not depend on the platform default
        // charset.
        messageDigest.update(signature.getBytes("UTF-8"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass comparison means a subclass instance never equals a StringSignature.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringSignature that = (StringSignature) o;

        return signature.equals(that.signature);
    }

    @Override
    public int hashCode() {
        return signature.hashCode();
    }

    @Override
    public String toString() {
        return "StringSignature{" +
                "signature='" + signature + '\'' +
                '}';
    }
}

/*
 * Reads into a slice of a byte array and may throw any of six checked exception types.
 */
package unnamed;

public interface ByteReader {
    int read(byte[] b, int offset, int length)
            throws DecodeException, FormatException, TruncatedInputException, InvalidInputException,
            ReaderStateException, UnsupportedInputException;
}

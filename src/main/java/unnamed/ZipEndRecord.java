package unnamed;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class provides an access to ZIP_END_RECORD fields
 */
public final class ZipEndRecord {

    /**
     * Reads the central directory offset, stored unsigned at byte 16 past the buffer's position.
     * The buffer must be little endian or this throws.
     */
    public static long getCentralDirectoryOffset(ByteBuffer zipEndRecord) {
        checkLittleEndian(zipEndRecord);

        // Central directory offset field is at offset 16 of the record
        final int centralDirSizeOffset = zipEndRecord.position() + 16;
        return readUint32(zipEndRecord, centralDirSizeOffset);
    }

    /**
     * Writes at byte 16 past the position without moving it. Values outside 0..0xffffffff throw;
     * 0xffffffffL is stored as int -1, which is bytes ff ff ff ff.
     */
    public static void setCentralDirectoryOffset(ByteBuffer zipEndRecord, long centralDirSize) {
        checkLittleEndian(zipEndRecord);

        final int centralDirOffset = zipEndRecord.position() + 16;

        if ((centralDirSize < 0) || (centralDirSize > 0xffffffffL)) {
            throw new IllegalArgumentException("uint32 value of out range: " + centralDirSize);
        }

        zipEndRecord.putInt(centralDirOffset, (int) centralDirSize);
    }

    public static long getCentralDirectorySize(ByteBuffer zipEndRecord) {
        checkLittleEndian(zipEndRecord);

        // Central directory size field is at offset 12 of the record
        final int centralDirOffset = zipEndRecord.position() + 12;
        return readUint32(zipEndRecord, centralDirOffset);
    }

    /**
     * Unsigned int 32 to long
     *
     * @param buffer    a Little Endian ByteBuffer
     * @param offset an offset inside the buffer
     * @return unsigned 32-bit integer as a long
     */
    private static long readUint32(ByteBuffer buffer, int offset) {
        // Masking undoes sign extension, so an int of -1 becomes 4294967295.
        return buffer.getInt(offset) & 0xffffffffL;
    }

    /**
     * Returns the record as a little-endian slice paired with its file offset, or null. 22 bytes
     * is the record without a comment. The first search leaves no room for a comment; the second
     * allows up to 65535 bytes.
     */
    static Pair findEndRecord(RandomAccessFile raf) throws IOException {
        if (raf.length() < 22) {
            return null;
        }

        Pair located = findEndRecordInRange(raf, 0);
        if (located != null) {
            return located;
        }
        return findEndRecordInRange(raf, 65535);
    }

    private static Pair findEndRecordInRange(RandomAccessFile raf, int maxCommentSize) throws IOException {
        final long length = raf.length();
        if (length < 22) {
            return null;
        }

        // For example, a 100-byte file with 65535 allowed reads all 100 bytes starting at offset
        // 0.
        final int readBytesSize = (int) Math.min(maxCommentSize, length - 22);

        final int bufSize = 22 + readBytesSize;
        final ByteBuffer buf = ByteBuffer.allocate(bufSize);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        final long bufOffsetInFile = length - buf.capacity();

        raf.seek(bufOffsetInFile);
        raf.readFully(buf.array(), buf.arrayOffset(), buf.capacity());

        checkLittleEndian(buf);
        final int recordStartIndex = findEndRecord(buf);
        if (recordStartIndex == -1) {
            return null;
        }

        ((Buffer) buf).position(recordStartIndex);
        // The slice starts at the record, so position 0 is the signature and the field offsets
        // above apply directly.
        final ByteBuffer endRecord = buf.slice();
        endRecord.order(ByteOrder.LITTLE_ENDIAN);
        return Pair.create(endRecord, bufOffsetInFile + recordStartIndex);
    }

    private static void checkLittleEndian(ByteBuffer buf) {
        if (buf.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    /*
     * Searches the buffer backwards from {@code buf.capacity() - 22} for an End of Central
     * Directory Record whose comment length matches its distance from that position.
     *
     * It returns index of an End Of Central Directory Record or -1 if it wasn't found.
     */
    private static int findEndRecord(ByteBuffer buf) {
        if (buf.capacity() < 22) {
            return -1;
        }

        final int lastPossibleRecordOffset = buf.capacity() - 22;

        final int maxCommentLen = Math.min(lastPossibleRecordOffset, 65535);
        final int signature = 0x06054b50;

        for (int i = 0; i <= maxCommentLen; i++) {
            // A record i bytes before the last possible start leaves exactly i bytes for its
            // comment, which must equal the stored length.
            int recordStart = lastPossibleRecordOffset - i;
            if (buf.getInt(recordStart) == signature) {
                // getChar reads the 16-bit comment length unsigned and little endian.
                final char commentLen = buf.getChar(recordStart + 20);
                if (commentLen == i) {
                    // Comment length is ok
                    return recordStart;
                }
            }
        }

        return -1;
    }
}

/*
 * Presents bytes spread across a chain of buffer segments as one byte string without copying them.
 * The constructor walks the buffer twice, first counting segments, then recording each segment's
 * array and two directory entries and flagging it shared. Reads locate a segment through
 * segmentIndex, a binary search over cumulative ends, while operations needing one contiguous
 * array first copy into a plain ByteString.
 */
package unnamed;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {
  /**
   * Backing arrays of the used segments in order; the last may hold more bytes than are counted.
   */
  final transient byte[][] segments;
  /**
   * First half holds each segment's cumulative end offset in this string, second half its start
   * inside the backing array. Example: segments of 3 and 5 bytes starting at 0 and 8 give {3, 8,
   * 0, 8}.
   */
  final transient int[] directory;

  SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    Segment s = buffer.head;
    int pos = 0;
    int segmentCount = 0;
    // Stops once byteCount is covered, so trailing segments are never referenced.
    while (pos < byteCount) {
      if (s.limit == s.pos) {
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      pos += (s.limit - s.pos);
      segmentCount++;
      s = s.next;
    }

    // Walk through the buffer again to assign segments and build the directory.
    this.segments = new byte[segmentCount][];
    this.directory = new int[segmentCount * 2];
    pos = 0;
    int segmentIndex = 0;
    s = buffer.head;
    while (pos < byteCount) {
      segments[segmentIndex] = s.data;
      pos += (s.limit - s.pos);
      // Despite sharing more bytes, only report having up to byteCount.
      if (pos > byteCount) {
        pos = byteCount;
      }
      directory[segmentIndex] = pos;
      directory[segments.length + segmentIndex] = s.pos;
      // Flagged because this string now references the segment's array.
      s.shared = true;
      segmentIndex++;
      s = s.next;
    }
  }

  /** Returns the index of the segment that contains the byte at {@code pos}. */
  private int segmentIndex(int pos) {
    // Searches for pos + 1 among the cumulative ends. With ends {3, 8}, pos 2 searches 3 and finds
    // index 0; pos 3 searches 4, misses, and the insertion point 1 is the segment.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  private ByteString toByteString() {
    return new ByteString(toByteArray());
  }

  @Override
  public String j() {
    return toByteString().j();
  }

  @Override
  public ByteString substring(int beginIndex, int endIndex) {
    return toByteString().substring(beginIndex, endIndex);
  }

  @Override
  public String r() {
    return toByteString().r();
  }

  public byte[] toByteArray() {
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      int segmentPos = directory[segmentsLength + s];
      int nextSegmentOffset = directory[s];
      // Copies each segment's share, its end minus the previous end, starting at its position in
      // the array.
      System.arraycopy(segments[s], segmentPos, result, segmentOffset,
          nextSegmentOffset - segmentOffset);
      segmentOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override
  byte[] internalArray() {
    return toByteArray();
  }

  @Override
  public byte getByte(int pos) {
    // Bounds check against the total size before locating the segment.
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
    int segment = segmentIndex(pos);
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    // Offset in the string minus the segment's start offset, plus its start in the array. With {3,
    // 8, 0, 8}, pos 5 lies in segment 1: 5 - 3 + 8 = 13.
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override
  public int size() {
    return directory[segments.length - 1];
  }

  @Override
  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    // Only this string's range is checked here; the other string checks its own in its
    // rangeEquals.
    if (offset < 0 || offset > size() - byteCount) return false;
    int s = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = (s == 0 ? 0 : directory[s - 1]);
      // Stops at the end of the current segment: the segmentOffset terms cancel, leaving
      // directory[s] - offset bytes.
      int stepSize = Math.min(byteCount, (directory[s] - segmentOffset) + segmentOffset - offset);
      int segmentPos = directory[segments.length + s];
      if (!other.rangeEquals(otherOffset, segments[s],
          segmentPos + (offset-segmentOffset), stepSize)) {
        return false;
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
      s++;
    }
    return true;
  }

  @Override
  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) {
      return false;
    }
    int s = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = (s == 0 ? 0 : directory[s - 1]);
      int stepSize = Math.min(byteCount, (directory[s] - segmentOffset) + segmentOffset - offset);
      int segmentPos = directory[segments.length + s];
      if (!Util.arrayRangeEquals(segments[s], segmentPos + (offset - segmentOffset),
          other, otherOffset, stepSize)) {
        return false;
      }
      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;
      s++;
    }
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Compares content, so flat and segmented strings holding the same bytes are equal.
      return that.size() == size() && rangeEquals(0, that, 0, size());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Cached after the first computation; a hash that really is 0 is recomputed on every call.
    int result = hashCode;
    if (result != 0) return result;

    result = 1;
    int segmentOffset = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segmentsLength + s];
      int nextSegmentOffset = directory[s];
      int segmentSize = nextSegmentOffset - segmentOffset;
      for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
        // Same formula as Arrays.hashCode over the contents, applied across segments in order, so
        // the result does not depend on how the bytes are split.
        result = 31 * result + segment[i];
      }
      segmentOffset = nextSegmentOffset;
    }
    hashCode = result;
    return result;
  }

  @Override
  public String toString() {
    return toByteString().toString();
  }
}

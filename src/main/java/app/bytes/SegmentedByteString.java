/*
 * Wraps bytes that already live in a buffer's segments as a ByteString, keeping references to the
 * segment arrays instead of copying them. The constructor walks the buffer twice, once to count
 * segments and once to fill segments and directory and mark each segment shared. Indexed reads
 * such as getByte and rangeEquals find the right segment by binary search over the cumulative end
 * offsets in directory. Text, hashing, substring and case operations first flatten everything
 * through toByteArray into a contiguous ByteString, while write hands the same arrays to another
 * buffer as new shared segments.
 */
package app.bytes;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
  /**
   * Data arrays of the buffer's segments, held by reference; only the ranges recorded in directory
   * belong to this string.
   */
  public final transient byte[][] segments;
  /**
   * First segments.length entries are each segment's cumulative end offset in this string, the
   * rest are each segment's start position in its array; segments of 3 and 5 bytes starting at 10
   * and 0 give {3, 8, 10, 0}.
   */
  public final transient int[] directory;

  public SegmentedByteString(Buffer buffer, int byteCount) {
    super(null);
    // byteCount must not exceed the buffer's size, otherwise the walks below would run past the
    // buffered data.
    Util.checkOffsetAndCount(buffer.size, 0, byteCount);

    // Walk through the buffer to count how many segments we'll need.
    int offset = 0;
    int segmentCount = 0;
    // The loop stops once byteCount bytes are covered, so the last segment counted may be only
    // partly used.
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      if (s.limit == s.pos) {
        // An empty segment would repeat the previous end offset, and the binary search in
        // segmentIndex relies on strictly increasing offsets.
        throw new AssertionError("s.limit == s.pos"); // Empty segment.
      }
      offset += s.limit - s.pos;
      segmentCount++;
    }

    // Walk through the buffer again to assign segments and build the directory.
    segments = new byte[segmentCount][];
    directory = new int[segmentCount * 2];
    offset = 0;
    segmentCount = 0;
    for (Segment s = buffer.head; offset < byteCount; s = s.next) {
      segments[segmentCount] = s.data;
      offset += s.limit - s.pos;
      // Clamps the last end offset to byteCount; segments of 3 and 5 bytes with byteCount 6 record
      // ends 3 and 6.
      if (offset > byteCount) {
        offset = byteCount;
      }
      directory[segmentCount] = offset;
      directory[segments.length + segmentCount] = s.pos;
      // The array is now also referenced here, so the segment is flagged as shared.
      s.shared = true;
      segmentCount++;
    }
  }

  // These operations work on a contiguous copy of the segments.
  @Override public String utf8() {
    return asByteString().utf8();
  }

  @Override public String base64() {
    return asByteString().base64();
  }

  @Override public String hex() {
    return asByteString().hex();
  }

  @Override public ByteString substring(int beginIndex, int endIndex) {
    return asByteString().substring(beginIndex, endIndex);
  }

  @Override public ByteString md5() {
    return asByteString().md5();
  }

  @Override public ByteString sha1() {
    return asByteString().sha1();
  }

  @Override public ByteString sha256() {
    return asByteString().sha256();
  }

  @Override public ByteString toAsciiLowercase() {
    return asByteString().toAsciiLowercase();
  }

  @Override public String toString() {
    return asByteString().toString();
  }

  public final ByteString asByteString() {
    return new ByteString(toByteArray());
  }

  @Override public byte[] toByteArray() {
    // The last cumulative end offset is the total size.
    byte[] result = new byte[directory[segments.length - 1]];
    int segmentOffset = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      int segmentPos = directory[segments.length + s];
      int nextSegmentOffset = directory[s];
      // Each segment contributes the gap between its end offset and the previous one, read from
      // its recorded start position.
      System.arraycopy(segments[s], segmentPos, result, segmentOffset,
          nextSegmentOffset - segmentOffset);
      segmentOffset = nextSegmentOffset;
    }
    return result;
  }

  @Override public byte getByte(int pos) {
    Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
    int segment = segmentIndex(pos);
    // Worked example with directory {3, 8, 10, 0}: pos 5 gives segment 1, segmentOffset 3, start
    // 0, so array index 5 - 3 + 0 = 2.
    int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
    int segmentPos = directory[segments.length + segment];
    return segments[segment][pos - segmentOffset + segmentPos];
  }

  @Override public int size() {
    return directory[segments.length - 1];
  }

  @Override public void write(Buffer buffer) {
    int segmentOffset = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      int segmentPos = directory[segments.length + s];
      int nextSegmentOffset = directory[s];
      // The new segment spans the same array range, flagged shared (true) and not owner (false);
      // its limit is start plus this segment's byte length.
      Segment segment = new Segment(segments[s], segmentPos,
          segmentPos + nextSegmentOffset - segmentOffset, true, false);
      if (buffer.head == null) {
        // An empty buffer gets a one-element circular list whose prev and next point to itself.
        buffer.head = segment.prev = segment.next = segment;
      } else {
        // head.prev is the tail, so pushing there appends at the end.
        buffer.head.prev.push(segment);
      }
      segmentOffset = nextSegmentOffset;
    }
    // After the loop segmentOffset equals the total byte count.
    buffer.size += segmentOffset;
  }

  @Override public boolean rangeEquals(int offset, ByteString other,
      int otherOffset, int byteCount) {
    // An out-of-range request returns false instead of throwing.
    if (offset < 0 || offset > size() - byteCount) return false;

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      // Bytes left in the current segment from offset (the expression reduces to
      // directory[segment] - offset), capped by byteCount.
      int stepSize = Math.min(byteCount, segmentOffset + (directory[segment] - segmentOffset)
          - offset);
      // Converts the string offset into an index inside the current segment's array.
      int segmentPos = directory[segments.length + segment] + offset - segmentOffset;
      if (!other.rangeEquals(otherOffset, segments[segment], segmentPos, stepSize)) return false;

      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;

      // After the first step offset sits at the start of the next segment, so later steps begin at
      // its first byte.
      segment++;
    }
    return true;
  }

  @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // Unlike the ByteString overload, the other array's bounds are checked here too, so a bad
    // otherOffset yields false rather than an exception.
    if (offset < 0 || offset > size() - byteCount
        || otherOffset < 0 || otherOffset > other.length - byteCount) return false;

    int segment = segmentIndex(offset);
    while (byteCount > 0) {
      int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
      int stepSize = Math.min(byteCount, segmentOffset + (directory[segment] - segmentOffset)
          - offset);
      int segmentPos = directory[segments.length + segment] + offset - segmentOffset;
      if (!Util.arrayRangeEquals(segments[segment], segmentPos, other, otherOffset, stepSize)) {
        return false;
      }

      offset += stepSize;
      otherOffset += stepSize;
      byteCount -= stepSize;

      segment++;
    }
    return true;
  }

  /**
   * Returns the index of the segment that contains the byte at {@code pos}.
   */
  public final int segmentIndex(int pos) {
    // Searching for pos + 1 among end offsets yields the first segment whose end exceeds pos; with
    // ends {3, 8}, pos 2 finds 3 at index 0 and pos 3 gets insertion point 1.
    int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
    return i >= 0 ? i : ~i;
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof ByteString) {
      ByteString that = (ByteString) o;
      // Checking sizes first lets rangeEquals cover every byte of both strings.
      return that.size() == size() && rangeEquals(0, that, 0, size());
    }
    return false;
  }

  @Override public int hashCode() {
    // A cached value of 0 means not yet computed, so content whose hash is 0 is recomputed on each
    // call.
    int result = hashCode;
    if (result != 0) return result;

    result = 1;
    int segmentOffset = 0;
    for (int s = 0, segmentsLength = segments.length; s < segmentsLength; s++) {
      byte[] segment = segments[s];
      int segmentPos = directory[segments.length + s];
      int nextSegmentOffset = directory[s];
      for (int i = segmentPos, limit = segmentPos + (nextSegmentOffset - segmentOffset); i < limit; i++) {
        // Bytes are folded in string order, so the result depends only on the content, not on how
        // it is split across segments.
        result = 31 * result + segment[i];
      }
      segmentOffset = nextSegmentOffset;
    }
    hashCode = result;
    return result;
  }
}

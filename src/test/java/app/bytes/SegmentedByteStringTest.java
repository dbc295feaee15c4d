package app.bytes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SegmentedByteStringTest {
  private static final byte[] BYTES = "abcdefgh".getBytes(Util.UTF_8);

  /** A buffer of "abc" and "defgh", the second segment starting at 2 in its array. */
  private static Buffer twoSegmentBuffer() {
    Buffer buffer = new Buffer();
    new ByteString("abc".getBytes(Util.UTF_8)).write(buffer);
    Segment second = new Segment("xxdefgh".getBytes(Util.UTF_8), 2, 7, false, true);
    buffer.head.prev.push(second);
    buffer.size += 5;
    return buffer;
  }

  @Test public void readsAcrossSegmentsWithoutCopying() {
    Buffer buffer = twoSegmentBuffer();
    SegmentedByteString string = new SegmentedByteString(buffer, 8);
    ByteString plain = new ByteString(BYTES);

    assertSame(buffer.head.next.data, string.segments[1]);
    assertTrue(buffer.head.next.shared);
    assertEquals(8, string.size());
    assertArrayEquals(BYTES, string.toByteArray());
    assertEquals('c', string.getByte(2));
    assertEquals('d', string.getByte(3));
    assertEquals(plain, string);
    assertEquals(string, plain);
    assertEquals(plain.hashCode(), string.hashCode());
    assertTrue(string.rangeEquals(2, "cdef".getBytes(Util.UTF_8), 0, 4));
    assertFalse(string.rangeEquals(2, "cdeX".getBytes(Util.UTF_8), 0, 4));
    assertTrue(string.rangeEquals(1, plain, 1, 6));
    assertFalse(string.rangeEquals(5, plain, 5, 4));

    Buffer copy = new Buffer();
    string.write(copy);
    assertEquals(8, copy.size);
    assertSame(string.segments[1], copy.head.next.data);
    assertEquals(plain, new SegmentedByteString(copy, 8));
  }

  @Test public void leavesOutBytesPastByteCount() {
    SegmentedByteString string = new SegmentedByteString(twoSegmentBuffer(), 5);

    assertEquals(5, string.size());
    assertEquals(new ByteString("abcde".getBytes(Util.UTF_8)), string);
    assertEquals("abcde", string.utf8());
  }

  @Test(expected = ArrayIndexOutOfBoundsException.class)
  public void getBytePastEndThrows() {
    new SegmentedByteString(twoSegmentBuffer(), 8).getByte(8);
  }
}

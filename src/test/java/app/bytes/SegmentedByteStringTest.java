/*
 * Builds a buffer of two segments, the second starting at offset 2 of its own array, and checks
 * that a byte string over the first seven bytes reuses that array and reads as abcdefg.
 */
package app.bytes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SegmentedByteStringTest {

  @Test public void readsAcrossSegmentsWithoutCopyingUpToByteCount() {
    Buffer buffer = new Buffer();
    new ByteString("abc".getBytes(Util.UTF_8)).write(buffer);
    buffer.head.prev.push(new Segment("xxdefgh".getBytes(Util.UTF_8), 2, 7, false, true));
    buffer.size += 5;

    SegmentedByteString string = new SegmentedByteString(buffer, 7);

    assertSame(buffer.head.next.data, string.segments[1]);
    assertEquals(new ByteString("abcdefg".getBytes(Util.UTF_8)), string);
    assertEquals('d', string.getByte(3));
  }
}

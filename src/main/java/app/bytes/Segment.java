package app.bytes;

/**
 * A slice of a byte array in a Buffer's circular list: bytes from pos up to limit are readable.
 * A shared array is also referenced elsewhere and must not be written; the owner may append to it.
 */
final class Segment {
  final byte[] data;
  int pos;
  int limit;
  boolean shared;
  boolean owner;
  Segment next;
  Segment prev;

  Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
    this.data = data;
    this.pos = pos;
    this.limit = limit;
    this.shared = shared;
    this.owner = owner;
  }

  /** Links segment in right after this one and returns it. */
  Segment push(Segment segment) {
    segment.prev = this;
    segment.next = next;
    next.prev = segment;
    next = segment;
    return segment;
  }
}

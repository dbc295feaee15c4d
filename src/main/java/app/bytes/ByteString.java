/*
 * Wraps a byte array and derives text, hex, base64 and digest forms from it, along with lowercase
 * copies, subranges and range comparisons. The constructor keeps the given array as it is, while
 * toByteArray returns a copy. Equality compares contents, and the hash is cached after the first
 * call. write links the array into a Buffer as a shared segment instead of copying it.
 */
package app.bytes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

/**
 * Immutable sequence of bytes.
 */
public class ByteString {
  final byte[] data;
  /** Cached hash; zero until computed. */
  transient int hashCode;

  public ByteString(byte[] data) {
    this.data = data;
  }

  public String utf8() {
    return new String(data, Util.UTF_8);
  }

  public String base64() {
    return Base64.getEncoder().encodeToString(data);
  }

  public String hex() {
    StringBuilder result = new StringBuilder(data.length * 2);
    // Masking with 0xff maps a negative byte into 0..255, so -1 prints as "ff" and not "ffffffff".
    for (byte b : data) result.append(String.format(Locale.ROOT, "%02x", b & 0xff));
    return result.toString();
  }

  public ByteString md5() {
    return digest("MD5");
  }

  public ByteString sha1() {
    return digest("SHA-1");
  }

  public ByteString sha256() {
    return digest("SHA-256");
  }

  private ByteString digest(String algorithm) {
    try {
      return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
    } catch (NoSuchAlgorithmException e) {
      // MD5, SHA-1 and SHA-256 are algorithms every Java platform must provide, so this path is
      // not expected to run.
      throw new AssertionError(e);
    }
  }

  public ByteString toAsciiLowercase() {
    byte[] lowercase = data.clone();
    for (int i = 0; i < lowercase.length; i++) {
      // Only ASCII A to Z change. All other bytes stay as they are, including the bytes of
      // multi-byte UTF-8 characters.
      if (lowercase[i] >= 'A' && lowercase[i] <= 'Z') lowercase[i] += 'a' - 'A';
    }
    return new ByteString(lowercase);
  }

  public ByteString substring(int beginIndex, int endIndex) {
    Util.checkOffsetAndCount(data.length, beginIndex, endIndex - beginIndex);
    // Asking for the full range returns this instance without copying.
    if (beginIndex == 0 && endIndex == data.length) return this;
    return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
  }

  public byte getByte(int pos) {
    return data[pos];
  }

  public int size() {
    return data.length;
  }

  public byte[] toByteArray() {
    return data.clone();
  }

  /** Appends these bytes to buffer as one shared segment. */
  public void write(Buffer buffer) {
    Segment segment = new Segment(data, 0, data.length, true, false);
    if (buffer.head == null) {
      buffer.head = segment.prev = segment.next = segment;
    } else {
      buffer.head.prev.push(segment);
    }
    buffer.size += data.length;
  }

  public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
    return other.rangeEquals(otherOffset, data, offset, byteCount);
  }

  public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
    // The bounds are checked first, so an offset or count out of range gives false and not an
    // exception.
    return offset >= 0 && offset <= data.length - byteCount
        && otherOffset >= 0 && otherOffset <= other.length - byteCount
        && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof ByteString && ((ByteString) o).size() == data.length
        && ((ByteString) o).rangeEquals(0, data, 0, data.length);
  }

  @Override public int hashCode() {
    int result = hashCode;
    // A content hash that is zero cannot be told apart from "not computed", so it is recomputed on
    // every call.
    return result != 0 ? result : (hashCode = Arrays.hashCode(data));
  }

  @Override public String toString() {
    return "[size=" + data.length + " hex=" + hex() + "]";
  }
}

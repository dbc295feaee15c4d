/*
 * Static helpers for bounds checks, unchecked rethrowing, byte-array range comparison and
 * byte-order swaps, plus a UTF-8 charset constant.
 */
package app.bytes;

import java.nio.charset.Charset;

public final class Util {
    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // OR-ing offset and count is negative if either is; arrayLength - offset < count avoids
        // the overflow offset + count could hit, e.g. length 10, offset 8, count 3 fails.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                    arrayLength, offset, count));
        }
    }

    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        // Generic type erasure makes this cast unchecked, so a checked exception escapes without
        // being declared.
        throw (T) t;
    }

    public static void sneakyRethrow(final Throwable t) {
        Util.<RuntimeException>sneakyThrow(t);
    }

    public static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        // No bounds checks here; callers must keep both ranges within their arrays.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static int reverseBytesInt(int i) {
        // Reverses byte order, e.g. 0x11223344 becomes 0x44332211.
        return (i & 0xff) << 24
                | (i & 0xff00) << 8
                | (i & 0xff0000) >>> 8
                | (i & 0xff000000) >>> 24;
    }

    public static short reverseBytesShort(short s) {
        // Masking to 16 bits keeps a negative short from sign-extending into the upper bytes.
        int i = s & 0xffff;
        int reversed = (i & 0xff00) >>> 8 | (i & 0xff) << 8;
        return (short) reversed;
    }

    public static final Charset UTF_8 = Charset.forName("UTF-8");
}

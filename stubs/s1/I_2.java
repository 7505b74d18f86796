// Stand-in for the media framework's bit reader (obfuscated s1.I_2): reads big-endian bit fields
// from a byte array, tracking a byte and a bit offset.
package s1;

import java.nio.charset.Charset;

public final class I_2 {
    public byte[] a;
    private int byteOffset;
    private int bitOffset;

    public I_2(byte[] data) {
        this(data, data.length);
    }

    public I_2(byte[] data, int limit) {
        a = data;
    }

    /** Current byte position; the bit offset must be 0. */
    public int d() {
        a_2.h(bitOffset == 0);
        return byteOffset;
    }

    public boolean g() {
        return h(1) == 1;
    }

    /** Reads numBits (at most 32) as an int. */
    public int h(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            value = (value << 1) | ((a[byteOffset] >> (7 - bitOffset)) & 1);
            r(1);
        }
        return value;
    }

    /** Reads length bytes from a byte-aligned position as a string. */
    public String l(int length, Charset charset) {
        String value = new String(a, d(), length, charset);
        byteOffset += length;
        return value;
    }

    public void p(int position) {
        byteOffset = position / 8;
        bitOffset = position % 8;
    }

    public void r(int numBits) {
        p(byteOffset * 8 + bitOffset + numBits);
    }

    /** Skips bytes from a byte-aligned position. */
    public void s(int length) {
        byteOffset = d() + length;
    }
}

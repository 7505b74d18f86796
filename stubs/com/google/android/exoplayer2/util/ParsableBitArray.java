// Stand-in for ExoPlayer's ParsableBitArray: reads big-endian bit fields from a byte array,
// tracking a byte and a bit offset.
package com.google.android.exoplayer2.util;

import java.nio.charset.Charset;

public final class ParsableBitArray {
    public byte[] data;
    private int byteOffset;
    private int bitOffset;

    public ParsableBitArray(byte[] data) {
        this(data, data.length);
    }

    public ParsableBitArray(byte[] data, int limit) {
        this.data = data;
    }

    /** Current byte position; the bit offset must be 0. */
    public int getBytePosition() {
        Assertions.checkState(bitOffset == 0);
        return byteOffset;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    /** Reads numBits (at most 32) as an int. */
    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            value = (value << 1) | ((data[byteOffset] >> (7 - bitOffset)) & 1);
            skipBits(1);
        }
        return value;
    }

    /** Reads length bytes from a byte-aligned position as a string. */
    public String readBytesAsString(int length, Charset charset) {
        String value = new String(data, getBytePosition(), length, charset);
        byteOffset += length;
        return value;
    }

    public void setPosition(int position) {
        byteOffset = position / 8;
        bitOffset = position % 8;
    }

    public void skipBits(int numBits) {
        setPosition(byteOffset * 8 + bitOffset + numBits);
    }

    /** Skips bytes from a byte-aligned position. */
    public void skipBytes(int length) {
        byteOffset = getBytePosition() + length;
    }
}

// Stand-in for ExoPlayer's Util: the MPEG-2 CRC-32.
package com.google.android.exoplayer2.util;

public final class Util {
    private Util() {
    }

    /**
     * MPEG-2 CRC-32 (polynomial 0x04C11DB7, most significant bit first, no final xor) of
     * bytes[start, end) starting from initialValue. A block followed by its own CRC gives 0.
     */
    public static int crc32(byte[] bytes, int start, int end, int initialValue) {
        int crc = initialValue;
        for (int i = start; i < end; i++) {
            crc ^= (bytes[i] & 0xFF) << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }
}

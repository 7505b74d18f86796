// Stand-in for ExoPlayer's CeaUtil: writes the CEA-608/708 caption data that SEI messages carry
// (ATSC A/53 user data) to each track output.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class CeaUtil {
    private static final int PAYLOAD_TYPE_USER_DATA_REGISTERED = 4;
    private static final int COUNTRY_CODE_USA = 0xB5;
    private static final int PROVIDER_CODE_ATSC = 0x31;
    private static final int USER_IDENTIFIER_GA94 = 0x47413934;
    private static final int USER_DATA_TYPE_CC_DATA = 3;

    private CeaUtil() {
    }

    /** Reads the SEI messages in seiBuffer; each cc_data found becomes one sample at timeUs. */
    public static void consume(long timeUs, ParsableByteArray seiBuffer, TrackOutput[] outputs) {
        while (seiBuffer.bytesLeft() > 1) {
            int payloadType = readSize(seiBuffer);
            int payloadSize = readSize(seiBuffer);
            int nextPosition = seiBuffer.getPosition() + payloadSize;
            if (payloadSize > seiBuffer.bytesLeft()) {
                return;
            }
            if (payloadType == PAYLOAD_TYPE_USER_DATA_REGISTERED && payloadSize >= 10
                    && seiBuffer.readUnsignedByte() == COUNTRY_CODE_USA
                    && seiBuffer.readUnsignedShort() == PROVIDER_CODE_ATSC
                    && seiBuffer.readInt() == USER_IDENTIFIER_GA94
                    && seiBuffer.readUnsignedByte() == USER_DATA_TYPE_CC_DATA) {
                int flagsAndCount = seiBuffer.readUnsignedByte();
                seiBuffer.skipBytes(1); // em_data
                int size = (flagsAndCount & 0x1F) * 3;
                // process_cc_data_flag
                if ((flagsAndCount & 0x40) != 0 && size <= nextPosition - seiBuffer.getPosition()) {
                    int start = seiBuffer.getPosition();
                    for (TrackOutput output : outputs) {
                        seiBuffer.setPosition(start);
                        output.sampleData(seiBuffer, size);
                        output.sampleMetadata(timeUs, 1, size, 0);
                    }
                }
            }
            seiBuffer.setPosition(nextPosition);
        }
    }

    /** Payload type and size: a run of 0xFF bytes, each adding 255, then the last byte. */
    private static int readSize(ParsableByteArray data) {
        int value = 0;
        int b;
        do {
            b = data.readUnsignedByte();
            value += b;
        } while (b == 0xFF && data.bytesLeft() > 0);
        return value;
    }
}

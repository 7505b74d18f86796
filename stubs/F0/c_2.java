// Stand-in for the media framework's caption helper (obfuscated F0.c_2): writes the CEA-608/708
// caption data that SEI messages carry (ATSC A/53 user data) to each track output.
package F0;

import s1.J_2;

public final class c_2 {
    private static final int PAYLOAD_TYPE_USER_DATA_REGISTERED = 4;
    private static final int COUNTRY_CODE_USA = 0xB5;
    private static final int PROVIDER_CODE_ATSC = 0x31;
    private static final int USER_IDENTIFIER_GA94 = 0x47413934;
    private static final int USER_DATA_TYPE_CC_DATA = 3;

    private c_2() {
    }

    /** Reads the SEI messages in seiBuffer; each cc_data found becomes one sample at timeUs. */
    public static void a(long timeUs, J_2 seiBuffer, E_2[] outputs) {
        while (seiBuffer.a() > 1) {
            int payloadType = readSize(seiBuffer);
            int payloadSize = readSize(seiBuffer);
            int nextPosition = seiBuffer.f() + payloadSize;
            if (payloadSize > seiBuffer.a()) {
                return;
            }
            if (payloadType == PAYLOAD_TYPE_USER_DATA_REGISTERED && payloadSize >= 10
                    && seiBuffer.H() == COUNTRY_CODE_USA && seiBuffer.N() == PROVIDER_CODE_ATSC
                    && seiBuffer.q() == USER_IDENTIFIER_GA94
                    && seiBuffer.H() == USER_DATA_TYPE_CC_DATA) {
                int flagsAndCount = seiBuffer.H();
                seiBuffer.V(1); // em_data
                int size = (flagsAndCount & 0x1F) * 3;
                // process_cc_data_flag
                if ((flagsAndCount & 0x40) != 0 && size <= nextPosition - seiBuffer.f()) {
                    int start = seiBuffer.f();
                    for (E_2 output : outputs) {
                        seiBuffer.U(start);
                        output.d(seiBuffer, size);
                        output.e(timeUs, 1, size, 0);
                    }
                }
            }
            seiBuffer.U(nextPosition);
        }
    }

    /** Payload type and size: a run of 0xFF bytes, each adding 255, then the last byte. */
    private static int readSize(J_2 data) {
        int value = 0;
        int b;
        do {
            b = data.H();
            value += b;
        } while (b == 0xFF && data.a() > 0);
        return value;
    }
}

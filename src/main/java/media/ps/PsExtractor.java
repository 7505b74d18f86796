package media.ps;

import android.util.SparseArray;

import java.io.IOException;

import s1.U;

import y0.Y0_2;

/**
 * Extracts data from the MPEG-2 Program Stream container format.
 */
public final class PsExtractor implements F0.l_2 {

    /**
     * Factory for {@link F0.l_2} instances.
     */
    public static final F0.r_2 FACTORY = new z_2();

    /**
     * Long.MIN_VALUE + 1, used as the "no time" sentinel.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long LENGTH_UNSET = -1L;
    private static final int RESULT_CONTINUE = 0;
    private static final int RESULT_END_OF_INPUT = -1;
    /**
     * These follow the 0x000001 prefix. 0x1B9 ends the program, 0x1BA starts a pack and 0x1BB
     * starts a system header.
     */
    private static final int MPEG_PROGRAM_END_CODE = 0x1B9;
    private static final int PACK_START_CODE = 0x1BA;
    private static final int SYSTEM_HEADER_START_CODE = 0x1BB;
    private static final int PACKET_START_CODE_PREFIX = 0x000001;
    private static final int PRIVATE_STREAM_1 = 0xBD;
    /**
     * Masked stream IDs: 0xC0–0xDF are audio (mask 0xE0) and 0xE0–0xEF are video (mask 0xF0).
     */
    private static final int AUDIO_STREAM = 0xC0;
    private static final int AUDIO_STREAM_MASK = 0xE0;
    private static final int VIDEO_STREAM = 0xE0;
    private static final int VIDEO_STREAM_MASK = 0xF0;

    private final U timestampAdjuster;
    private final SparseArray payloadReaders;
    private final y_2 psDurationReader;

    private final s1.J_2 psScratch;

    private boolean hasAudio;
    private boolean hasVideo;
    private long firstPesPosition;
    private boolean seekMapSent;
    private x_2 seeker;
    private boolean endOfTracksSent;

    private F0.n_2 output;

    public PsExtractor() {
        this(new U(0));
    }

    public PsExtractor(U timestampAdjuster) {
        this.timestampAdjuster = timestampAdjuster;
        psScratch = new s1.J_2(4096);
        payloadReaders = new SparseArray();
        psDurationReader = new y_2();
    }

    /**
     * @return A new {@link PsExtractor} instance.
     */
    public static F0.l_2[] getExtractors() {
        return createExtractors();
    }

    /**
     * Accepts only an MPEG-2 pack header. It checks the 0x1BA start code, the '01' prefix and the
     * marker bits in bytes 4, 6, 8, 9 and 12. After the 0–7 stuffing bytes, another 0x000001
     * prefix must follow.
     */
    @Override
    public boolean c(
            F0.m_2 input)
            throws IOException {
        byte[] scratch = new byte[14];
        input.o(scratch, 0, scratch.length);

        // Big-endian 32-bit value; masking with 0xFF stops sign extension. For example, 00 00 01
        // BA gives 0x1BA.
        int startCode = ((scratch[0] & 0xFF) << 24) | ((scratch[1] & 0xFF) << 16)
                | ((scratch[2] & 0xFF) << 8) | (scratch[3] & 0xFF);
        if (startCode != PACK_START_CODE) {
            return false;
        }

        int mpegVersion = scratch[4] & 0xC4;
        if (mpegVersion != 0x44) { // check "01xxx1xx"
            return false;
        }

        mpegVersion = scratch[6] & 0x04;
        if (mpegVersion != 0x04) { // check "xxxxx1xx"
            return false;
        }

        mpegVersion = scratch[8] & 0x04;
        if (mpegVersion != 0x04) { // check "xxxxx1xx"
            return false;
        }

        mpegVersion = scratch[9] & 0x01;
        if (mpegVersion != 0x01) { // check "xxxxxxx1"
            return false;
        }

        mpegVersion = scratch[12] & 0x03;
        if (mpegVersion != 0x03) { // check "xxxxxx11"
            return false;
        }

        int stuffingLength = scratch[13] & 0x07;
        input.h(stuffingLength);

        input.o(scratch, 0, 3);
        int packetStartCodePrefix = ((scratch[0] & 0xFF) << 16) | ((scratch[1] & 0xFF) << 8)
                | (scratch[2] & 0xFF);
        return packetStartCodePrefix == PACKET_START_CODE_PREFIX;
    }

    @Override
    public void e(F0.n_2 output) {
        this.output = output;
    }

    @Override
    public void a(long position, long timeUs) {
        boolean hasTimestampAdjusterStarted =
                timestampAdjuster.e() != TIME_UNSET;
        if (!hasTimestampAdjusterStarted) {
            timestampAdjuster.g(timeUs);
        } else {
            long adjusterFirstTimestamp = timestampAdjuster.c();
            if (adjusterFirstTimestamp != TIME_UNSET && adjusterFirstTimestamp != 0
                    && adjusterFirstTimestamp != timeUs) {
                timestampAdjuster.g(timeUs);
            }
        }

        if (seeker != null) {
            seeker.h(timeUs);
        }
        // Each PES stream clears its seen-PTS state, so the first timestamped packet after the
        // seek reads a PTS again.
        for (int i = 0; i < payloadReaders.size(); i++) {
            ((PesStream)
                    payloadReaders.valueAt(i))
                    .seek();
        }
    }

    /**
     * Order per call: duration detection first when the length is known, then the one-time seek
     * map, then any pending seek, then one start code or PES packet. Returns 0 to continue and -1
     * at end of input.
     */
    @Override
    public int h(F0.m_2 input, F0.A_2 seekPosition)
            throws IOException {
        s1.a_2.i(output);

        // Try to read the duration if we haven't yet.
        long inputLength = input.a();
        boolean canReadDuration = inputLength != LENGTH_UNSET;
        if (canReadDuration && !psDurationReader.e()) {
            return psDurationReader.g(input, seekPosition);
        }
        maybeOutputSeekMap(inputLength);

        if (seeker != null && seeker.d()) {
            return seeker.c(input, seekPosition);
        }
        input.e();

        // Determine how much remains of the ps. This will not be perfectly accurate if the length of
        // the ps is not known, since there may be trailing data that readers will not read.
        long remainingBytes = inputLength != LENGTH_UNSET ? inputLength - input.g() : LENGTH_UNSET;
        // Fewer than 4 bytes cannot hold another start code.
        if (remainingBytes != LENGTH_UNSET && remainingBytes < 4) {
            return RESULT_END_OF_INPUT;
        }

        // Verify this is still a ps.
        if (!input.c(psScratch.e(), 0, 4, true)) {
            return RESULT_END_OF_INPUT;
        }
        psScratch.U(0);

        int nextStartCode = psScratch.q();
        if (nextStartCode == MPEG_PROGRAM_END_CODE) {
            return RESULT_END_OF_INPUT;
        } else if (nextStartCode == PACK_START_CODE) {
            // We're about to pass through a new SCR value and update the timestampAdjuster. If PTSs are
            // being manipulated by the PTS timestamp adjuster then this can result in time moving
            // backwards altering PTS values of a sample. To prevent this, jump break on the pack header
            // thus allowing the next time we parse the timestamp adjuster will be called with the
            // next SCR value.
            input.o(psScratch.e(), 0, 10);
            psScratch.U(9);
            int stuffingLength = psScratch.H() & 0x07;
            // Skip past the stuffing bytes if present.
            input.k(14 + stuffingLength);
            return RESULT_CONTINUE;
        } else if (nextStartCode == SYSTEM_HEADER_START_CODE) {
            input.o(psScratch.e(), 0, 2);
            psScratch.U(0);
            // The length field excludes the 4-byte start code and its own 2 bytes; for example,
            // length 12 skips 18.
            int headerLength = psScratch.N() + 6;
            input.k(headerLength);
            return RESULT_CONTINUE;
        } else if (((nextStartCode & ~0xFF) >> 8) != PACKET_START_CODE_PREFIX) {
            input.k(1);
            return RESULT_CONTINUE;
        }
        int streamId = nextStartCode & 0xFF;

        PesStream payloadReader = (PesStream) payloadReaders.get(streamId);

        // If we haven't found any PES stream yet and we don't know the length of the ps, we can choose
        // to set a suitable position after which to stop reading. The objective is to find stream IDs
        // after which to search for the maximum size of the first detected PS packet.
        if (!endOfTracksSent) {
            if (payloadReader == null) {
                m_2 elementaryStreamReader = null;
                if (streamId == PRIVATE_STREAM_1) {
                    elementaryStreamReader = new c_2();
                    hasAudio = true;
                    firstPesPosition = input.getPosition();
                } else if ((streamId & AUDIO_STREAM_MASK) == AUDIO_STREAM) {
                    elementaryStreamReader = new t_2();
                    hasAudio = true;
                    firstPesPosition = input.getPosition();
                } else if ((streamId & VIDEO_STREAM_MASK) == VIDEO_STREAM) {
                    elementaryStreamReader = new n_2();
                    hasVideo = true;
                    firstPesPosition = input.getPosition();
                }

                if (elementaryStreamReader != null) {
                    I_2.d_2 idGenerator =
                            new I_2.d_2(streamId, 256);
                    elementaryStreamReader.d(output, idGenerator);
                    payloadReader = new PesStream(elementaryStreamReader, timestampAdjuster);
                    payloadReaders.put(streamId, payloadReader);
                }
            }

            // Work out whether we've passed the end of the stream we should search.
            long maxSearchPosition =
                    (hasAudio && hasVideo) ? firstPesPosition + 8192L : 1048576L;
            if (input.getPosition() > maxSearchPosition) {
                endOfTracksSent = true;
                output.p();
            }
        }

        input.o(psScratch.e(), 0, 2);
        psScratch.U(0);
        // PES_packet_length excludes the 6 bytes of prefix, stream ID and length; for example,
        // 2028 becomes 2034.
        int pesLength = psScratch.N() + 6;

        if (payloadReader == null) {
            // Packets of streams without a reader are skipped whole.
            input.k(pesLength);
        } else {
            psScratch.Q(pesLength);
            input.readFully(psScratch.e(), 0, pesLength);
            // The whole packet is read, and the reader starts after its 6 leading bytes.
            psScratch.U(6);
            payloadReader.consume(psScratch);
            psScratch.T(psScratch.b());
        }
        return RESULT_CONTINUE;
    }

    @Override
    public void release() {
        // Do nothing
    }

    private static F0.l_2[] createExtractors() {
        return new F0.l_2[]{new PsExtractor()};
    }

    /**
     * Runs once. With a known duration, seeking goes through the seeker; otherwise the map carries
     * the unset duration.
     */
    private void maybeOutputSeekMap(long inputLength) {
        if (!seekMapSent) {
            seekMapSent = true;
            if (psDurationReader.c() != TIME_UNSET) {
                seeker = new x_2(
                        psDurationReader.d(),
                        psDurationReader.c(),
                        inputLength);
                output.o(seeker.b());
            } else {
                output.o(new F0.B_2.b_2(
                        psDurationReader.c()));
            }
        }
    }

    /**
     * Parses PES packet data and extracts samples.
     */
    private static final class PesStream {

        private final m_2 pesReader;
        private final U timestampAdjuster;
        private final s1.I_2 pesBitArray;

        private boolean ptsFlag;
        private boolean dtsFlag;

        private int pesPayloadSize;
        private long timeUs;

        private boolean ptsSeen;

        public PesStream(m_2 pesReader, U timestampAdjuster) {
            this.pesReader = pesReader;
            this.timestampAdjuster = timestampAdjuster;
            pesBitArray = new s1.I_2(new byte[64]);
        }

        /**
         * Parses required fields from PES header
         */
        private void parseHeader() {
            // Reads the two flag bits, then the header data length that bounds the timestamp read
            // in consume.
            pesBitArray.r(8); // ignore startcodeprefix
            dtsFlag = pesBitArray.g();
            ptsFlag = pesBitArray.g();
            pesBitArray.r(6); // ignore other fields
            pesPayloadSize = pesBitArray.h(8);
        }

        /**
         * Parses PES timestamps.
         */
        private void parseTimestamps() {
            timeUs = 0;
            if (dtsFlag) {
                pesBitArray.r(4); // '0011'
                // The 33-bit timestamp arrives as 3 + 15 + 15 bits with marker bits between them.
                // The cast to long comes before the shift by 30 so the top bits survive. The
                // 15-bit part shifted by 15 still fits in an int.
                long dts = (long) pesBitArray.h(3) << 30;
                pesBitArray.r(1); // marker_bit
                dts |= pesBitArray.h(15) << 15;
                pesBitArray.r(1); // marker_bit
                dts |= pesBitArray.h(15);
                pesBitArray.r(1); // marker_bit
                // Only the first PTS after construction or a seek is passed to the adjuster.
                if (!ptsSeen && ptsFlag) {
                    pesBitArray.r(4); // '0011'
                    long pts = (long) pesBitArray.h(3) << 30;
                    pesBitArray.r(1); // marker_bit
                    pts |= pesBitArray.h(15) << 15;
                    pesBitArray.r(1); // marker_bit
                    pts |= pesBitArray.h(15);
                    pesBitArray.r(1); // marker_bit
                    timestampAdjuster.b(pts);
                    ptsSeen = true;
                }
                // timeUs stays 0 when the DTS flag is clear.
                timeUs = timestampAdjuster.b(dts);
            }
        }

        public void seek() {
            ptsSeen = false;
            pesReader.b();
        }

        /**
         * Reads the 3 fixed header bytes, then the header data bytes holding the timestamps. Only
         * the remaining payload goes to the elementary stream reader.
         */
        public void consume(s1.J_2 data) throws Y0_2 {
            data.l(pesBitArray.a, 0, 3);
            pesBitArray.p(0);
            parseHeader();
            data.l(pesBitArray.a, 0, pesPayloadSize);
            pesBitArray.p(0);
            parseTimestamps();
            pesReader.e(timeUs, 4);
            pesReader.a(data);
            pesReader.c();
        }

    }

}

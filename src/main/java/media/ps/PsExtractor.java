/*
 * Demultiplexes an MPEG-2 program stream for the media library's extractor pipeline. Each read
 * call handles one unit. When the input length is known, it first lets PsDurationReader finish,
 * sends the seek map once and serves any pending binary-search seek. It then peeks a four-byte
 * start code to end the input, skip a pack or system header, resync by one byte, or pass a whole
 * PES packet to the PesStream registered for its stream id. Readers are created only while tracks
 * are still being discovered, and all of them share one TimestampAdjuster that seek resets. init
 * must run before read.
 */
package media.ps;

import android.util.SparseArray;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;

/**
 * Extracts data from the MPEG-2 Program Stream container format.
 */
public final class PsExtractor implements Extractor {

    /**
     * Factory for {@link Extractor} instances.
     */
    public static final ExtractorsFactory FACTORY = PsExtractor::getExtractors;

    /**
     * Equal to Long.MIN_VALUE + 1, the library's marker for an unknown time; used here for both
     * the adjuster offset and the duration.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    /**
     * Value of getLength when the input length is unknown; it disables the duration pass and the
     * remaining-bytes check in read.
     */
    private static final long LENGTH_UNSET = -1L;
    /**
     * Return codes of read, matching the Extractor contract's values for continuing and for end of
     * input.
     */
    private static final int RESULT_CONTINUE = 0;
    private static final int RESULT_END_OF_INPUT = -1;
    private static final int MPEG_PROGRAM_END_CODE = 0x1B9;
    private static final int PACK_START_CODE = 0x1BA;
    private static final int SYSTEM_HEADER_START_CODE = 0x1BB;
    /**
     * Every start code is this three-byte prefix plus one byte, so a code such as 0x000001E0
     * carries stream id 0xE0 in its low byte.
     */
    private static final int PACKET_START_CODE_PREFIX = 0x000001;
    /**
     * Stream id mapped to the AC-3 reader in read.
     */
    private static final int PRIVATE_STREAM_1 = 0xBD;
    private static final int AUDIO_STREAM = 0xC0;
    /**
     * Ids 0xC0 to 0xDF pass this mask test; for example 0xC3 & 0xE0 is 0xC0.
     */
    private static final int AUDIO_STREAM_MASK = 0xE0;
    private static final int VIDEO_STREAM = 0xE0;
    /**
     * Ids 0xE0 to 0xEF pass this mask test; for example 0xE5 & 0xF0 is 0xE0.
     */
    private static final int VIDEO_STREAM_MASK = 0xF0;

    /**
     * Shared by every PesStream, so all tracks convert timestamps against one offset.
     */
    private final TimestampAdjuster timestampAdjuster;
    /**
     * Keyed by stream id; packets whose id has no entry are skipped whole.
     */
    private final SparseArray<PesStream> payloadReaders;
    private final PsDurationReader psDurationReader;

    /**
     * Reused for start-code peeks, header lengths and whole PES packets; it starts at 4096 bytes,
     * and reset replaces the array when a packet is larger.
     */
    private final ParsableByteArray psScratch;

    /**
     * Together with hasVideo, decides the bound on track discovery in read.
     */
    private boolean hasAudio;
    private boolean hasVideo;
    /**
     * Input position of the packet in which a new stream was found; it is set again for each new
     * stream, so it marks the latest one.
     */
    private long firstPesPosition;
    /**
     * Makes maybeOutputSeekMap act only once.
     */
    private boolean seekMapSent;
    /**
     * Stays null when no duration was read; in that case seeks only reset the readers.
     */
    private PsBinarySearchSeeker seeker;
    /**
     * Once true, read creates no more stream readers, and ids seen for the first time are skipped.
     */
    private boolean endOfTracksSent;

    /**
     * Set by init; read fails its state check while this is null.
     */
    private ExtractorOutput output;

    public PsExtractor() {
        // Default adjuster, starting from a first sample timestamp of 0.
        this(new TimestampAdjuster(0));
    }

    public PsExtractor(TimestampAdjuster timestampAdjuster) {
        this.timestampAdjuster = timestampAdjuster;
        psScratch = new ParsableByteArray(4096);
        payloadReaders = new SparseArray<>();
        psDurationReader = new PsDurationReader();
    }

    /**
     * @return A new {@link PsExtractor} instance.
     */
    public static Extractor[] getExtractors() {
        // FACTORY reaches this method through getExtractors.
        return createExtractors();
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // A pack header has 14 fixed bytes before its stuffing, so this peek covers every field
        // checked below; peekFully throws if the input is shorter.
        byte[] scratch = new byte[14];
        input.peekFully(scratch, 0, scratch.length);

        // Big-endian assembly of the first four bytes; masking with 0xFF stops negative bytes from
        // sign-extending.
        int startCode = ((scratch[0] & 0xFF) << 24) | ((scratch[1] & 0xFF) << 16)
                | ((scratch[2] & 0xFF) << 8) | (scratch[3] & 0xFF);
        if (startCode != PACK_START_CODE) {
            return false;
        }

        if ((scratch[4] & 0xC4) != 0x44) { // check "01xxx1xx"
            return false;
        }

        if ((scratch[6] & 0x04) != 0x04) { // check "xxxxx1xx"
            return false;
        }

        if ((scratch[8] & 0x04) != 0x04) { // check "xxxxx1xx"
            return false;
        }

        if ((scratch[9] & 0x01) != 0x01) { // check "xxxxxxx1"
            return false;
        }

        if ((scratch[12] & 0x03) != 0x03) { // check "xxxxxx11"
            return false;
        }

        // The low three bits of byte 13 give the stuffing count; for example 0xFA gives 2, so two
        // bytes are passed over.
        int stuffingLength = scratch[13] & 0x07;
        input.advancePeekPosition(stuffingLength);

        // The peek position now sits at 14 plus the stuffing, where the first packet after the
        // pack header must begin with the 0x000001 prefix.
        input.peekFully(scratch, 0, 3);
        int packetStartCodePrefix = ((scratch[0] & 0xFF) << 16) | ((scratch[1] & 0xFF) << 8)
                | (scratch[2] & 0xFF);
        return packetStartCodePrefix == PACKET_START_CODE_PREFIX;
    }

    @Override
    public void init(ExtractorOutput output) {
        this.output = output;
    }

    /**
     * The adjuster is reset to the seek time when it has no offset yet, or when its first sample
     * timestamp is known, non-zero and different from timeUs; otherwise it keeps its offset. Every
     * PesStream is then reset, so its ptsSeen is cleared.
     */
    @Override
    public void seek(long position, long timeUs) {
        boolean hasTimestampAdjusterStarted =
                timestampAdjuster.getTimestampOffsetUs() != TIME_UNSET;
        if (!hasTimestampAdjusterStarted) {
            timestampAdjuster.reset(timeUs);
        } else {
            long adjusterFirstTimestamp = timestampAdjuster.getFirstSampleTimestampUs();
            if (adjusterFirstTimestamp != TIME_UNSET && adjusterFirstTimestamp != 0
                    && adjusterFirstTimestamp != timeUs) {
                timestampAdjuster.reset(timeUs);
            }
        }

        // Without a seeker the stream is unseekable, and only the reader resets below apply.
        if (seeker != null) {
            seeker.setSeekTargetUs(timeUs);
        }
        for (int i = 0; i < payloadReaders.size(); i++) {
            payloadReaders.valueAt(i).seek();
        }
    }

    /**
     * Returns RESULT_CONTINUE or RESULT_END_OF_INPUT, or whatever the duration reader or the
     * seeker return while they drive the input through seekPosition.
     */
    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        Assertions.checkStateNotNull(output);

        // Try to read the duration if we haven't yet.
        long inputLength = input.getLength();
        boolean canReadDuration = inputLength != LENGTH_UNSET;
        // While the duration pass is unfinished it owns the input, so no packet is parsed until it
        // reports done.
        if (canReadDuration && !psDurationReader.isDurationReadFinished()) {
            return psDurationReader.readDuration(input, seekPosition);
        }
        // Runs after the duration pass so that the seek map sees its result.
        maybeOutputSeekMap(inputLength);

        if (seeker != null && seeker.isSeeking()) {
            return seeker.handlePendingSeek(input, seekPosition);
        }
        // Peeks below start from the current read position.
        input.resetPeekPosition();

        // Determine how much remains of the ps. This will not be perfectly accurate if the length of
        // the ps is not known, since there may be trailing data that readers will not read.
        long remainingBytes = inputLength != LENGTH_UNSET ? inputLength - input.getPeekPosition() : LENGTH_UNSET;
        // Fewer than four bytes cannot hold a start code.
        if (remainingBytes != LENGTH_UNSET && remainingBytes < 4) {
            return RESULT_END_OF_INPUT;
        }

        // Verify this is still a ps.
        if (!input.peekFully(psScratch.getData(), 0, 4, true)) {
            return RESULT_END_OF_INPUT;
        }
        psScratch.setPosition(0);

        // Read big-endian, so the bytes 00 00 01 BA give 0x1BA.
        int nextStartCode = psScratch.readInt();
        if (nextStartCode == MPEG_PROGRAM_END_CODE) {
            return RESULT_END_OF_INPUT;
        } else if (nextStartCode == PACK_START_CODE) {
            // We're about to pass through a new SCR value and update the timestampAdjuster. If PTSs are
            // being manipulated by the PTS timestamp adjuster then this can result in time moving
            // backwards altering PTS values of a sample. To prevent this, jump break on the pack header
            // thus allowing the next time we parse the timestamp adjuster will be called with the
            // next SCR value.
            input.peekFully(psScratch.getData(), 0, 10);
            // The four-byte peek left the peek position after the start code, so these ten bytes
            // are header bytes 4 to 13. Index 9 is therefore byte 13, whose low three bits count
            // the stuffing bytes; a count of 3 skips 17 bytes.
            psScratch.setPosition(9);
            int stuffingLength = psScratch.readUnsignedByte() & 0x07;
            // Skip past the stuffing bytes if present.
            input.skipFully(14 + stuffingLength);
            return RESULT_CONTINUE;
        } else if (nextStartCode == SYSTEM_HEADER_START_CODE) {
            // The peek position is still after the start code, so these two bytes are the header
            // length field.
            input.peekFully(psScratch.getData(), 0, 2);
            psScratch.setPosition(0);
            // The length excludes the four-byte start code and the two length bytes, hence the +6;
            // a field of 12 skips 18 bytes.
            int headerLength = psScratch.readUnsignedShort() + 6;
            input.skipFully(headerLength);
            return RESULT_CONTINUE;
        } else if (((nextStartCode & ~0xFF) >> 8) != PACKET_START_CODE_PREFIX) {
            input.skipFully(1);
            return RESULT_CONTINUE;
        }
        // The low byte is the stream id and the key into payloadReaders.
        int streamId = nextStartCode & 0xFF;

        PesStream payloadReader = payloadReaders.get(streamId);

        // If we haven't found any PES stream yet and we don't know the length of the ps, we can choose
        // to set a suitable position after which to stop reading. The objective is to find stream IDs
        // after which to search for the maximum size of the first detected PS packet.
        if (!endOfTracksSent) {
            // Only an id seen for the first time gets a reader; ids that match none of the three
            // tests stay unregistered, and their packets are skipped.
            if (payloadReader == null) {
                ElementaryStreamReader elementaryStreamReader = null;
                if (streamId == PRIVATE_STREAM_1) {
                    elementaryStreamReader = new Ac3Reader();
                    hasAudio = true;
                    // Peeks do not move getPosition, so this is the start of the current packet.
                    firstPesPosition = input.getPosition();
                } else if ((streamId & AUDIO_STREAM_MASK) == AUDIO_STREAM) {
                    elementaryStreamReader = new MpegAudioReader();
                    hasAudio = true;
                    firstPesPosition = input.getPosition();
                } else if ((streamId & VIDEO_STREAM_MASK) == VIDEO_STREAM) {
                    elementaryStreamReader = new H262Reader();
                    hasVideo = true;
                    firstPesPosition = input.getPosition();
                }

                if (elementaryStreamReader != null) {
                    TsPayloadReader.TrackIdGenerator idGenerator =
                            new TsPayloadReader.TrackIdGenerator(streamId, 256);
                    elementaryStreamReader.createTracks(output, idGenerator);
                    payloadReader = new PesStream(elementaryStreamReader, timestampAdjuster);
                    payloadReaders.put(streamId, payloadReader);
                }
            }

            // Work out whether we've passed the end of the stream we should search.
            long maxSearchPosition =
                    (hasAudio && hasVideo) ? firstPesPosition + 8192L : 1048576L;
            if (input.getPosition() > maxSearchPosition) {
                endOfTracksSent = true;
                // Tells the output that no more tracks follow; endOfTracksSent ensures this
                // happens once.
                output.endTracks();
            }
        }

        // The peek position is still after the start code, so these are the PES length bytes 4 and
        // 5.
        input.peekFully(psScratch.getData(), 0, 2);
        psScratch.setPosition(0);
        // The field plus the six bytes of start code and length; a field of 2000 gives a 2006-byte
        // packet.
        int pesLength = psScratch.readUnsignedShort() + 6;

        if (payloadReader == null) {
            input.skipFully(pesLength);
        } else {
            // reset sets the limit to the packet length. Position 6 skips the start code and
            // length, so PesStream sees the header bytes first.
            psScratch.reset(pesLength);
            input.readFully(psScratch.getData(), 0, pesLength);
            psScratch.setPosition(6);
            payloadReader.consume(psScratch);
            // Restores the full limit so that later setPosition calls, such as to 9 for a pack
            // header, stay within the limit after a short packet.
            psScratch.setLimit(psScratch.capacity());
        }
        return RESULT_CONTINUE;
    }

    @Override
    public void release() {
        // Do nothing
    }

    /**
     * Each call yields a fresh extractor, so instances are not shared between calls.
     */
    private static Extractor[] createExtractors() {
        return new Extractor[]{new PsExtractor()};
    }

    /**
     * Called on every read after the duration pass, but emits only once. It sends a binary-search
     * seek map when a duration was found, and otherwise an unseekable map carrying the unset
     * duration.
     */
    private void maybeOutputSeekMap(long inputLength) {
        if (!seekMapSent) {
            seekMapSent = true;
            if (psDurationReader.getDurationUs() != TIME_UNSET) {
                seeker = new PsBinarySearchSeeker(
                        psDurationReader.getScrTimestampAdjuster(),
                        psDurationReader.getDurationUs(),
                        inputLength);
                // The same seeker later handles setSeekTargetUs and pending seeks from read.
                output.seekMap(seeker.getSeekMap());
            } else {
                output.seekMap(new SeekMap.Unseekable(
                        psDurationReader.getDurationUs()));
            }
        }
    }

    /**
     * Parses PES packet data and extracts samples.
     */
    private static final class PesStream {

        /**
         * Receives each packet's payload between packetStarted and packetFinished.
         */
        private final ElementaryStreamReader pesReader;
        private final TimestampAdjuster timestampAdjuster;
        /**
         * Holds the three fixed header bytes, then is refilled from index 0 with the optional
         * header fields.
         */
        private final ParsableBitArray pesBitArray;

        /**
         * Set from the first and second bits of the second header byte by parseHeader.
         */
        private boolean ptsFlag;
        private boolean dtsFlag;

        /**
         * Count of optional header bytes, taken from the third header byte.
         */
        private int pesPayloadSize;
        /**
         * Timestamp passed to packetStarted; it is 0 when dtsFlag is clear.
         */
        private long timeUs;

        /**
         * Cleared by seek, so the second timestamp reaches the adjuster only on the first packet
         * carrying both after construction or a seek.
         */
        private boolean ptsSeen;

        public PesStream(ElementaryStreamReader pesReader, TimestampAdjuster timestampAdjuster) {
            this.pesReader = pesReader;
            this.timestampAdjuster = timestampAdjuster;
            pesBitArray = new ParsableBitArray(new byte[64]);
        }

        /**
         * Parses required fields from PES header
         */
        private void parseHeader() {
            pesBitArray.skipBits(8); // ignore startcodeprefix
            dtsFlag = pesBitArray.readBit();
            ptsFlag = pesBitArray.readBit();
            pesBitArray.skipBits(6); // ignore other fields
            // The number of optional header bytes that consume reads next.
            pesPayloadSize = pesBitArray.readBits(8);
        }

        /**
         * Parses PES timestamps.
         */
        private void parseTimestamps() {
            // Reset so that a packet without the flag does not reuse the previous packet's time.
            timeUs = 0;
            if (dtsFlag) {
                pesBitArray.skipBits(4); // '0011'
                // A 33-bit timestamp arrives as 3, 15 and 15 bits with marker bits between. The
                // top three bits are widened to long because shifting them by 30 could overflow an
                // int; the middle 15 bits shifted by 15 still fit. For example, parts 1, 0 and 5
                // give 1073741829.
                long dts = (long) pesBitArray.readBits(3) << 30;
                pesBitArray.skipBits(1); // marker_bit
                dts |= pesBitArray.readBits(15) << 15;
                pesBitArray.skipBits(1); // marker_bit
                dts |= pesBitArray.readBits(15);
                pesBitArray.skipBits(1); // marker_bit
                if (!ptsSeen && ptsFlag) {
                    pesBitArray.skipBits(4); // '0011'
                    long pts = (long) pesBitArray.readBits(3) << 30;
                    pesBitArray.skipBits(1); // marker_bit
                    pts |= pesBitArray.readBits(15) << 15;
                    pesBitArray.skipBits(1); // marker_bit
                    pts |= pesBitArray.readBits(15);
                    pesBitArray.skipBits(1); // marker_bit
                    // The result is discarded; the call only lets the adjuster see this value
                    // before the packet's first timestamp is converted.
                    timestampAdjuster.adjustTsTimestamp(pts);
                    ptsSeen = true;
                }
                // Converted through the shared adjuster into the time given to packetStarted.
                timeUs = timestampAdjuster.adjustTsTimestamp(dts);
            }
        }

        /**
         * Called from PsExtractor.seek for every registered stream.
         */
        public void seek() {
            ptsSeen = false;
            pesReader.seek();
        }

        /**
         * Reads the three fixed header bytes, then the optional fields over the same array, which
         * leaves data at the payload start. Each PES packet is handed on as one complete unit.
         */
        public void consume(ParsableByteArray data) throws ParserException {
            data.readBytes(pesBitArray.data, 0, 3);
            pesBitArray.setPosition(0);
            parseHeader();
            data.readBytes(pesBitArray.data, 0, pesPayloadSize);
            pesBitArray.setPosition(0);
            parseTimestamps();
            pesReader.packetStarted(timeUs, 4);
            pesReader.consume(data);
            pesReader.packetFinished();
        }

    }

}

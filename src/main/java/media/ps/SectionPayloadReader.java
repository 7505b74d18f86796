package media.ps;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import com.google.android.exoplayer2.util.Util;

/**
 * Consumes a stream of section payloads, parses the data into sections and passes valid sections to a {@link
 * PayloadReader} for further parsing.
 */
public final class SectionPayloadReader implements TsPayloadReader {

    private final PayloadReader payloadReader;
    private final ParsableByteArray sectionScratch;
    private int sectionLength;
    private int bytesRead;
    private boolean waitingForStart;
    private boolean sectionSyntaxIndicator;

    /**
     * Prepares a new section reader.
     *
     * @param payloadReader The {@link PayloadReader} to which assembled sections should be passed.
     */
    public SectionPayloadReader(PayloadReader payloadReader) {
        this.payloadReader = payloadReader;
        sectionScratch = new ParsableByteArray(32);
    }

    @Override
    public void consume(ParsableByteArray data, int flags) {
        // Bit 0 of the flags marks the payload unit start.
        boolean payloadUnitStartIndicator = (flags & 1) != 0;
        // The -1 value is only read when a unit start was seen, which then overwrites it.
        int sectionDataStart = -1;
        if (payloadUnitStartIndicator) {
            // The pointer field counts bytes from just after itself to the first new section.
            // Bytes before that point finish the previous section.
            int pointerField = data.readUnsignedByte();
            sectionDataStart = data.getPosition() + pointerField;
        }

        // Append some data to the buffer.
        if (waitingForStart) {
            if (!payloadUnitStartIndicator) {
                // We're still waiting for the start of the first section in this packet.
                return;
            }
            // Any partial section from before the resync is discarded by restarting bytesRead.
            waitingForStart = false;
            data.setPosition(sectionDataStart);
            bytesRead = 0;
        }

        while (data.bytesLeft() > 0) {
            if (bytesRead < 3) {
                // We're still reading the section header.
                if (bytesRead == 0) {
                    // The section header starts at the beginning of this TS packet's payload. If it's 0xFF, we're
                    // either in stuffing or at the end of the stream. Either way, we're done for now.
                    int firstByte = data.readUnsignedByte();
                    data.setPosition(data.getPosition() - 1);
                    if (firstByte == 0xFF) {
                        waitingForStart = true;
                        return;
                    }
                }

                // Read as much of the section header as we can.
                int headerBytesAvailable = Math.min(data.bytesLeft(), 3 - bytesRead);
                data.readBytes(sectionScratch.getData(),
                        bytesRead, headerBytesAvailable);
                bytesRead += headerBytesAvailable;
                if (bytesRead == 3) {
                    // We've finished reading the section header. Process it.
                    sectionScratch.setPosition(0);
                    sectionScratch.setLimit(3);
                    sectionScratch.skipBytes(1); // Table id
                    int secondHeaderByte = sectionScratch.readUnsignedByte();
                    int thirdHeaderByte = sectionScratch.readUnsignedByte();
                    // The top bit of header byte 2 is the section syntax indicator; when set, the
                    // section ends with a 4-byte CRC.
                    sectionSyntaxIndicator = (secondHeaderByte & 0x80) != 0;
                    // section_length is the low 12 bits of bytes 2 and 3, plus the 3 header bytes.
                    // For example, bytes 0xB0 0x0D give 13 + 3 = 16.
                    sectionLength = (((secondHeaderByte & 0xF) << 8) | thirdHeaderByte) + 3;

                    // Expand sectionData to ensure that it can contain the whole section.
                    if (sectionScratch.capacity() < sectionLength) {
                        // Grows to at least sectionLength, doubling where possible. The cap of
                        // 4098 equals the largest possible sectionLength, 0xFFF + 3, so it never
                        // truncates.
                        sectionScratch.ensureCapacity(Math.min(4098,
                                Math.max(sectionLength,
                                        sectionScratch.capacity() * 2)));
                    }
                }
            } else {
                // Read as much of the section as we can.
                int sectionBytesAvailable = Math.min(data.bytesLeft(), sectionLength - bytesRead);
                data.readBytes(sectionScratch.getData(),
                        bytesRead, sectionBytesAvailable);
                bytesRead += sectionBytesAvailable;
                if (bytesRead == sectionLength) {
                    if (sectionSyntaxIndicator) {
                        // This section includes a CRC. Skip it while we're parsing.
                        if (Util.crc32(sectionScratch.getData(), 0, sectionLength, -1) != 0) {
                            waitingForStart = true;
                            return;
                        }
                        // Limits the section to its payload so the 4 CRC bytes are not passed on.
                        sectionScratch.setLimit(sectionLength - 4);
                    } else {
                        sectionScratch.setLimit(sectionLength);
                    }
                    sectionScratch.setPosition(0);

                    payloadReader.consume(sectionScratch);
                    // Restarting at 0 lets the loop read another section from the rest of the
                    // packet.
                    bytesRead = 0;
                }
            }
        }
    }

    @Override
    public void seek() {
        // Any partial section is abandoned; parsing resumes at the next unit start.
        waitingForStart = true;
    }

    @Override
    public void init(TimestampAdjuster timestampAdjuster,
                              ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
        payloadReader.createTracks(timestampAdjuster, extractorOutput, idGenerator);

        // Starts in the waiting state so the first packet without a unit start is ignored.
        waitingForStart = true;
    }

}

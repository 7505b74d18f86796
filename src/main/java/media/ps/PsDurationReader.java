package media.ps;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.io.IOException;

/**
 * Reads the duration of a program stream: the span between the system clock reference of the
 * first pack header near the start of the input and that of the last one near its end.
 */
final class PsDurationReader {

    private static final long TIME_UNSET = -9223372036854775807L;
    private static final int RESULT_SEEK = 1;
    /**
     * Bytes searched for pack headers at the start and at the end of the input.
     */
    private static final int SEARCH_LENGTH = 20000;
    private static final int PACK_START_CODE = 0x1BA;

    private final TimestampAdjuster scrTimestampAdjuster;
    private final ParsableByteArray packetBuffer;

    private boolean finished;
    private boolean firstScrRead;
    private boolean lastScrRead;
    private long firstScrValue;
    private long lastScrValue;
    private long durationUs;

    PsDurationReader() {
        scrTimestampAdjuster = new TimestampAdjuster(0);
        packetBuffer = new ParsableByteArray(SEARCH_LENGTH);
        firstScrValue = TIME_UNSET;
        lastScrValue = TIME_UNSET;
        durationUs = TIME_UNSET;
    }

    /**
     * @return The duration in microseconds, or the unset value.
     */
    long getDurationUs() {
        return durationUs;
    }

    /**
     * @return The adjuster the system clock references went through.
     */
    TimestampAdjuster getScrTimestampAdjuster() {
        return scrTimestampAdjuster;
    }

    /**
     * @return Whether reading the duration is over.
     */
    boolean isDurationReadFinished() {
        return finished;
    }

    /**
     * Reads the first system clock reference from the start and the last one from the end,
     * asking for a seek (result 1 with the position in seekPosition) when the input is not where
     * a search starts. Ends by asking to go back to position 0.
     */
    int readDuration(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        long inputLength = input.getLength();
        if (!firstScrRead) {
            if (input.getPosition() != 0) {
                return seekTo(0, seekPosition);
            }
            firstScrValue = findScr(input, inputLength, true);
            firstScrRead = true;
        }
        if (!lastScrRead && firstScrValue != TIME_UNSET) {
            long searchStart = Math.max(0, inputLength - SEARCH_LENGTH);
            if (input.getPosition() != searchStart) {
                return seekTo(searchStart, seekPosition);
            }
            lastScrValue = findScr(input, inputLength, false);
            lastScrRead = true;
        }
        if (lastScrValue != TIME_UNSET) {
            long firstScrUs = scrTimestampAdjuster.adjustTsTimestamp(firstScrValue);
            durationUs = scrTimestampAdjuster.adjustTsTimestamp(lastScrValue) - firstScrUs;
        }
        finished = true;
        return seekTo(0, seekPosition);
    }

    private static int seekTo(long position, PositionHolder seekPosition) {
        seekPosition.position = position;
        return RESULT_SEEK;
    }

    /**
     * Reads up to {@link #SEARCH_LENGTH} bytes and returns the first or the last system clock
     * reference in them, or the unset value.
     */
    private long findScr(ExtractorInput input, long inputLength, boolean first) throws IOException {
        int length = (int) Math.min(SEARCH_LENGTH, inputLength - input.getPosition());
        byte[] data = packetBuffer.getData();
        input.readFully(data, 0, length);
        long scr = TIME_UNSET;
        // A pack header holds the SCR in the 6 bytes after its start code.
        for (int i = 0; i + 10 <= length; i++) {
            int startCode = ((data[i] & 0xFF) << 24) | ((data[i + 1] & 0xFF) << 16)
                    | ((data[i + 2] & 0xFF) << 8) | (data[i + 3] & 0xFF);
            if (startCode == PACK_START_CODE && hasMarkerBits(data, i + 4)) {
                scr = readScr(data, i + 4);
                if (first) {
                    return scr;
                }
            }
        }
        return scr;
    }

    /**
     * Checks the '01' prefix and the marker bits around the SCR fields.
     */
    private static boolean hasMarkerBits(byte[] data, int offset) {
        return (data[offset] & 0xC4) == 0x44 && (data[offset + 2] & 0x04) == 0x04
                && (data[offset + 4] & 0x04) == 0x04 && (data[offset + 5] & 0x01) == 0x01;
    }

    /**
     * The 33-bit SCR base comes as 3 + 15 + 15 bits with marker bits between them.
     */
    private static long readScr(byte[] data, int offset) {
        return ((data[offset] & 0x38L) << 27) | ((data[offset] & 0x03L) << 28)
                | ((data[offset + 1] & 0xFFL) << 20) | ((data[offset + 2] & 0xF8L) << 12)
                | ((data[offset + 2] & 0x03L) << 13) | ((data[offset + 3] & 0xFFL) << 5)
                | ((data[offset + 4] & 0xF8L) >> 3);
    }

}

// Stand-in for ExoPlayer's PsBinarySearchSeeker: a seekable map with the duration; a seek to a time
// asks for the byte position in proportion to it.
package media.ps;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.util.TimestampAdjuster;

final class PsBinarySearchSeeker {
    private final long durationUs;
    private final long inputLength;
    private long targetPosition;
    private boolean seekPending;

    PsBinarySearchSeeker(TimestampAdjuster scrTimestampAdjuster, long durationUs,
            long inputLength) {
        this.durationUs = durationUs;
        this.inputLength = inputLength;
    }

    SeekMap getSeekMap() {
        return new SeekMap() {
            @Override
            public boolean isSeekable() {
                return true;
            }

            @Override
            public long getDurationUs() {
                return durationUs;
            }
        };
    }

    /** Asks the caller to continue at the pending seek's position. */
    int handlePendingSeek(ExtractorInput input, PositionHolder seekPosition) {
        seekPending = false;
        seekPosition.position = targetPosition;
        return 1;
    }

    boolean isSeeking() {
        return seekPending;
    }

    void setSeekTargetUs(long timeUs) {
        long position = (long) ((double) timeUs / durationUs * inputLength);
        targetPosition = Math.max(0, Math.min(inputLength, position));
        seekPending = true;
    }
}

// Stand-in for ExoPlayer's TimestampAdjuster: turns 90 kHz MPEG timestamps into microseconds,
// following the 33-bit wrap, and offsets them so the first one adjusted lands on the first sample
// timestamp.
package com.google.android.exoplayer2.util;

public final class TimestampAdjuster {
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long WRAP = 1L << 33;

    private long firstSampleTimestampUs;
    private long timestampOffsetUs;
    private long lastTimestamp;

    public TimestampAdjuster(long firstSampleTimestampUs) {
        reset(firstSampleTimestampUs);
    }

    /** Adjusts a 90 kHz timestamp, taking the wrap closest to the last one adjusted. */
    public long adjustTsTimestamp(long pts90kHz) {
        if (lastTimestamp != TIME_UNSET) {
            long closestWrap = (lastTimestamp + WRAP / 2) / WRAP;
            long below = pts90kHz + WRAP * (closestWrap - 1);
            long above = pts90kHz + WRAP * closestWrap;
            pts90kHz = Math.abs(below - lastTimestamp) < Math.abs(above - lastTimestamp)
                    ? below : above;
        }
        lastTimestamp = pts90kHz;
        long timeUs = pts90kHz * 1_000_000L / 90_000L;
        if (timestampOffsetUs == TIME_UNSET) {
            timestampOffsetUs = firstSampleTimestampUs - timeUs;
        }
        return timeUs + timestampOffsetUs;
    }

    public long getFirstSampleTimestampUs() {
        return firstSampleTimestampUs;
    }

    /** The offset added to timestamps, unset until the first one is adjusted. */
    public long getTimestampOffsetUs() {
        return timestampOffsetUs;
    }

    /** Starts over with a new first sample timestamp. */
    public void reset(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
        timestampOffsetUs = TIME_UNSET;
        lastTimestamp = TIME_UNSET;
    }
}

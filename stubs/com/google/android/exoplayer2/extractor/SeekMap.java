// Stand-in for ExoPlayer's SeekMap and its unseekable form.
package com.google.android.exoplayer2.extractor;

public interface SeekMap {
    boolean isSeekable();

    /** Duration in microseconds, or the unset value. */
    long getDurationUs();

    final class Unseekable implements SeekMap {
        private final long durationUs;

        public Unseekable(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }
    }
}

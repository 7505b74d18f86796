// Stand-in for the media framework's program stream seeker (obfuscated media.ps.x_2): a seekable
// map with the duration; a seek to a time asks for the byte position in proportion to it.
package media.ps;

import s1.U;

public final class x_2 {
    private final long durationUs;
    private final long inputLength;
    private long targetPosition;
    private boolean seekPending;

    public x_2(U scrTimestampAdjuster, long durationUs, long inputLength) {
        this.durationUs = durationUs;
        this.inputLength = inputLength;
    }

    public F0.B_2 b() {
        return new F0.B_2() {
            @Override
            public boolean h() {
                return true;
            }

            @Override
            public long i() {
                return durationUs;
            }
        };
    }

    /** Asks the caller to continue at the pending seek's position. */
    public int c(F0.m_2 input, F0.A_2 seekPosition) {
        seekPending = false;
        seekPosition.a = targetPosition;
        return 1;
    }

    public boolean d() {
        return seekPending;
    }

    public void h(long timeUs) {
        long position = (long) ((double) timeUs / durationUs * inputLength);
        targetPosition = Math.max(0, Math.min(inputLength, position));
        seekPending = true;
    }
}

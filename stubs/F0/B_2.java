// Stand-in for the media framework's seek map (obfuscated F0.B_2) and its unseekable form b_2.
package F0;

public interface B_2 {
    boolean h();

    /** Duration in microseconds, or the unset value. */
    long i();

    final class b_2 implements B_2 {
        private final long durationUs;

        public b_2(long durationUs) {
            this.durationUs = durationUs;
        }

        @Override
        public boolean h() {
            return false;
        }

        @Override
        public long i() {
            return durationUs;
        }
    }
}

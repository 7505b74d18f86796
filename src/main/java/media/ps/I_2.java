package media.ps;

import s1.U;

/**
 * Parses the payloads of transport packets.
 */
public interface I_2 {

    /**
     * Consumes the payload of a packet.
     *
     * @param data  The packet payload.
     * @param flags Bit 0 is set when the payload starts a payload unit.
     */
    void a(s1.J_2 data, int flags);

    /**
     * Notifies the reader that a seek has occurred.
     */
    void b();

    /**
     * Initializes the reader.
     *
     * @param timestampAdjuster Timestamp adjuster for the samples.
     * @param extractorOutput   Output that should be used to create tracks.
     * @param idGenerator       Produces unique IDs for the created tracks.
     */
    void c(U timestampAdjuster, F0.n_2 extractorOutput, d_2 idGenerator);

    /**
     * Generates track ids: the first call of {@link #a()} gives the first id and each later call
     * adds the increment.
     */
    final class d_2 {

        private static final int ID_UNSET = Integer.MIN_VALUE;

        private final int firstTrackId;
        private final int trackIdIncrement;
        private int trackId;

        public d_2(int firstTrackId, int trackIdIncrement) {
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
            trackId = ID_UNSET;
        }

        /**
         * Generates a new track id.
         */
        public void a() {
            trackId = trackId == ID_UNSET ? firstTrackId : trackId + trackIdIncrement;
        }

        /**
         * @return The last generated track id, as a format id.
         */
        public String b() {
            return Integer.toString(c());
        }

        /**
         * @return The last generated track id.
         */
        public int c() {
            if (trackId == ID_UNSET) {
                throw new IllegalStateException("a() must be called before reading the id.");
            }
            return trackId;
        }

    }

}

package media.ps;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

/**
 * Parses the payloads of transport packets.
 */
public interface TsPayloadReader {

    /**
     * Consumes the payload of a packet.
     *
     * @param data  The packet payload.
     * @param flags Bit 0 is set when the payload starts a payload unit.
     */
    void consume(ParsableByteArray data, int flags);

    /**
     * Notifies the reader that a seek has occurred.
     */
    void seek();

    /**
     * Initializes the reader.
     *
     * @param timestampAdjuster Timestamp adjuster for the samples.
     * @param extractorOutput   Output that should be used to create tracks.
     * @param idGenerator       Produces unique IDs for the created tracks.
     */
    void init(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
            TrackIdGenerator idGenerator);

    /**
     * Generates track ids: the first call of {@link #generateNewId()} gives the first id and each
     * later call adds the increment.
     */
    final class TrackIdGenerator {

        private static final int ID_UNSET = Integer.MIN_VALUE;

        private final int firstTrackId;
        private final int trackIdIncrement;
        private int trackId;

        public TrackIdGenerator(int firstTrackId, int trackIdIncrement) {
            this.firstTrackId = firstTrackId;
            this.trackIdIncrement = trackIdIncrement;
            trackId = ID_UNSET;
        }

        /**
         * Generates a new track id.
         */
        public void generateNewId() {
            trackId = trackId == ID_UNSET ? firstTrackId : trackId + trackIdIncrement;
        }

        /**
         * @return The last generated track id, as a format id.
         */
        public String getFormatId() {
            return Integer.toString(getTrackId());
        }

        /**
         * @return The last generated track id.
         */
        public int getTrackId() {
            if (trackId == ID_UNSET) {
                throw new IllegalStateException(
                        "generateNewId() must be called before reading the id.");
            }
            return trackId;
        }

    }

}

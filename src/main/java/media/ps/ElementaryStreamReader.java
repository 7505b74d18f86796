package media.ps;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Reads the elementary stream of one track from the payloads of PES packets.
 */
public interface ElementaryStreamReader {

    /**
     * Consumes payload data of the current packet.
     *
     * @param data The payload data.
     * @throws ParserException If the data is malformed.
     */
    void consume(ParsableByteArray data) throws ParserException;

    /**
     * Notifies the reader that a seek has occurred.
     */
    void seek();

    /**
     * Notifies the reader that the current packet is finished.
     */
    void packetFinished();

    /**
     * Creates the reader's track.
     *
     * @param extractorOutput Output that should be used to create the track.
     * @param idGenerator     Produces the track's id.
     */
    void createTracks(ExtractorOutput extractorOutput,
            TsPayloadReader.TrackIdGenerator idGenerator);

    /**
     * Notifies the reader that a packet starts.
     *
     * @param pesTimeUs The packet's time.
     * @param flags     Flags of the packet.
     */
    void packetStarted(long pesTimeUs, int flags);

}

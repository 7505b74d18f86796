package media.ps;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

/**
 * Parses individual payload units.
 */
public interface PayloadReader {

    /**
     * Creates track outputs.
     *
     * @param timestampAdjuster Timestamp adjuster for use when creating formats.
     * @param extractorOutput   Output that should be used to create {@link TrackOutput}s.
     * @param idGenerator       Produces unique IDs for the created tracks.
     */
    void createTracks(TimestampAdjuster timestampAdjuster, ExtractorOutput extractorOutput,
                      TsPayloadReader.TrackIdGenerator idGenerator);

    /**
     * Notifies the reader to consume data.
     *
     * @param data The data to consume.
     */
    void consume(ParsableByteArray data);

}

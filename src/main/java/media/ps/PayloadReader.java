package media.ps;

import s1.U;

/**
 * Parses individual payload units.
 */
public interface PayloadReader {

    /**
     * Creates track outputs.
     *
     * @param timestampAdjuster Timestamp adjuster for use when creating formats.
     * @param extractorOutput   Output that should be used to create {@link F0.E_2}s.
     * @param idGenerator       Produces unique IDs for the created tracks.
     */
    void createTracks(U timestampAdjuster, F0.n_2 extractorOutput,
                      I_2.d_2 idGenerator);

    /**
     * Notifies the reader to consume data.
     *
     * @param data The data to consume.
     */
    void consume(s1.J_2 data);

}

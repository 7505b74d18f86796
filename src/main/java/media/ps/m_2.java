package media.ps;

import y0.Y0_2;

/**
 * Reads the elementary stream of one track from the payloads of PES packets.
 */
public interface m_2 {

    /**
     * Consumes payload data of the current packet.
     *
     * @param data The payload data.
     * @throws Y0_2 If the data is malformed.
     */
    void a(s1.J_2 data) throws Y0_2;

    /**
     * Notifies the reader that a seek has occurred.
     */
    void b();

    /**
     * Notifies the reader that the current packet is finished.
     */
    void c();

    /**
     * Creates the reader's track.
     *
     * @param extractorOutput Output that should be used to create the track.
     * @param idGenerator     Produces the track's id.
     */
    void d(F0.n_2 extractorOutput, I_2.d_2 idGenerator);

    /**
     * Notifies the reader that a packet starts.
     *
     * @param pesTimeUs The packet's time.
     * @param flags     Flags of the packet.
     */
    void e(long pesTimeUs, int flags);

}

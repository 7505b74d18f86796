// Stand-in for the media framework's extractor output (obfuscated F0.n_2).
package F0;

public interface n_2 {
    /** Gives the seek map. */
    void o(B_2 seekMap);

    /** Tells that all tracks are made. */
    void p();

    /** Makes the track with the given id and track type (1 audio, 2 video, 3 text). */
    E_2 t(int id, int type);
}

// Stand-in for the media framework's extractor input (obfuscated F0.m_2): reads move the position;
// peeks move a peek position ahead of it without consuming.
package F0;

import java.io.IOException;

public interface m_2 {
    /** Length of the input, or -1 if unknown. */
    long a();

    /**
     * Peeks length bytes; false if the end of the input comes before any of them when
     * allowEndOfInput is set.
     */
    boolean c(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

    /** Moves the peek position back to the read position. */
    void e();

    /** The peek position. */
    long g();

    long getPosition();

    /** Moves the peek position forward. */
    void h(int length) throws IOException;

    /** Skips length bytes. */
    void k(int length) throws IOException;

    /** Peeks length bytes. */
    void o(byte[] target, int offset, int length) throws IOException;

    void readFully(byte[] target, int offset, int length) throws IOException;
}

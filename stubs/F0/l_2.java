// Stand-in for the media framework's extractor interface (obfuscated F0.l_2).
package F0;

import java.io.IOException;

public interface l_2 {
    /** Seeks: the next read starts at the given byte position, for the given time. */
    void a(long position, long timeUs);

    /** Sniffs whether the input starts with this extractor's format. */
    boolean c(m_2 input) throws IOException;

    /** Initializes with the output the extractor writes to. */
    void e(n_2 output);

    /** Reads some input: 0 to continue, 1 to seek to the position holder's position, -1 at the end. */
    int h(m_2 input, A_2 seekPosition) throws IOException;

    void release();
}

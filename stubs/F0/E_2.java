// Stand-in for the media framework's track output (obfuscated F0.E_2).
package F0;

import y0.s0_2;

public interface E_2 {
    /** Gives the track's format. */
    void c(s0_2 format);

    /** Appends length bytes of sample data read from data. */
    void d(s1.J_2 data, int length);

    /**
     * Ends a sample of size bytes at timeUs; its data ended offset bytes before the last data
     * appended.
     */
    void e(long timeUs, int flags, int size, int offset);
}

// Stand-in for ExoPlayer's ExtractorInput: reads move the position; peeks move a peek position
// ahead of it without consuming.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface ExtractorInput {
    /** Length of the input, or -1 if unknown. */
    long getLength();

    /**
     * Peeks length bytes; false if the end of the input comes before any of them when
     * allowEndOfInput is set.
     */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput)
            throws IOException;

    /** Moves the peek position back to the read position. */
    void resetPeekPosition();

    long getPeekPosition();

    long getPosition();

    /** Moves the peek position forward. */
    void advancePeekPosition(int length) throws IOException;

    void skipFully(int length) throws IOException;

    void peekFully(byte[] target, int offset, int length) throws IOException;

    void readFully(byte[] target, int offset, int length) throws IOException;
}

// Stand-in for ExoPlayer's Extractor interface.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface Extractor {
    /** Seeks: the next read starts at the given byte position, for the given time. */
    void seek(long position, long timeUs);

    /** Sniffs whether the input starts with this extractor's format. */
    boolean sniff(ExtractorInput input) throws IOException;

    /** Initializes with the output the extractor writes to. */
    void init(ExtractorOutput output);

    /** Reads some input: 0 to continue, 1 to seek to the position holder's position, -1 at the end. */
    int read(ExtractorInput input, PositionHolder seekPosition) throws IOException;

    void release();
}

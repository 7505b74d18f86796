// Stand-in for ExoPlayer's TrackOutput.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.ParsableByteArray;

public interface TrackOutput {
    /** Gives the track's format. */
    void format(Format format);

    /** Appends length bytes of sample data read from data. */
    void sampleData(ParsableByteArray data, int length);

    /**
     * Ends a sample of size bytes at timeUs; its data ended offset bytes before the last data
     * appended.
     */
    void sampleMetadata(long timeUs, int flags, int size, int offset);
}

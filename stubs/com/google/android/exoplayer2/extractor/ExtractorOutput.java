// Stand-in for ExoPlayer's ExtractorOutput.
package com.google.android.exoplayer2.extractor;

public interface ExtractorOutput {
    void seekMap(SeekMap seekMap);

    /** Tells that all tracks are made. */
    void endTracks();

    /** Makes the track with the given id and track type (1 audio, 2 video, 3 text). */
    TrackOutput track(int id, int type);
}

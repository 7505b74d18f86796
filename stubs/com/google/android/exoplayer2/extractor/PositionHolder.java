// Stand-in for ExoPlayer's PositionHolder: where an extractor asks its caller to seek.
package com.google.android.exoplayer2.extractor;

public final class PositionHolder {
    public long position;
}

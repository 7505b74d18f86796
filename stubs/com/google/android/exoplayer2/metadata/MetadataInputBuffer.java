// Stand-in for ExoPlayer's MetadataInputBuffer: the sample data handed to a metadata decoder.
package com.google.android.exoplayer2.metadata;

import java.nio.ByteBuffer;

public class MetadataInputBuffer {
    public ByteBuffer data;
}

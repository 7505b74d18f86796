// Stand-in for ExoPlayer's SimpleMetadataDecoder: decode hands the input buffer's data to the
// subclass.
package com.google.android.exoplayer2.metadata;

import com.google.android.exoplayer2.util.Assertions;

import java.nio.ByteBuffer;

public abstract class SimpleMetadataDecoder {
    public final Metadata decode(MetadataInputBuffer inputBuffer) {
        ByteBuffer buffer = Assertions.checkNotNull(inputBuffer.data);
        Assertions.checkArgument(buffer.position() == 0 && buffer.hasArray()
                && buffer.arrayOffset() == 0);
        return decode(inputBuffer, buffer);
    }

    protected abstract Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer);
}

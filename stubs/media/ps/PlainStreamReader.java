// Stand-in for ExoPlayer's elementary stream readers, which Ac3Reader, MpegAudioReader and
// H262Reader extend: one track, and each packet's payload written whole as one key-frame sample at
// the packet's time.
package media.ps;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

abstract class PlainStreamReader implements ElementaryStreamReader {
    private final String mimeType;
    private final int trackType;
    private TrackOutput output;
    private long timeUs;
    private int size;

    PlainStreamReader(String mimeType, int trackType) {
        this.mimeType = mimeType;
        this.trackType = trackType;
    }

    @Override
    public void consume(ParsableByteArray data) {
        int length = data.bytesLeft();
        output.sampleData(data, length);
        size += length;
    }

    @Override
    public void seek() {
        size = 0;
    }

    @Override
    public void packetFinished() {
        // Even an empty packet yields a sample; ExoPlayer's readers parse the payload and write
        // one sample per complete frame.
        output.sampleMetadata(timeUs, 1, size, 0);
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput,
            TsPayloadReader.TrackIdGenerator idGenerator) {
        idGenerator.generateNewId();
        output = extractorOutput.track(idGenerator.getTrackId(), trackType);
        output.format(new Format.Builder().setId(idGenerator.getFormatId())
                .setSampleMimeType(mimeType).build());
    }

    @Override
    public void packetStarted(long timeUs, int flags) {
        this.timeUs = timeUs;
        size = 0;
    }
}

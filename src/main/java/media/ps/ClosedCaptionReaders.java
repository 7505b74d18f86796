package media.ps;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.CeaUtil;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.List;

/**
 * Manages closed captions embedded within a SEI data payload.
 */
public final class ClosedCaptionReaders {

    /**
     * Index i of outputs holds the track for format i once createTracks has run. Until then the
     * entries are null.
     */
    private final List<Format> closedCaptionFormats;
    private final TrackOutput[] outputs;

    /**
     * @param closedCaptionFormats List of {@link Format}s for closed caption channels to
     *                             expose.
     */
    public ClosedCaptionReaders(List<Format> closedCaptionFormats) {
        this.closedCaptionFormats = closedCaptionFormats;
        // Sized once from the list, so later changes to the list are not reflected here.
        outputs = new TrackOutput[closedCaptionFormats.size()];
    }

    /**
     * Consumes an SEI buffer, passing its contents to all {@link TrackOutput} outputs.
     *
     * @param pesTimeUs The time at which the SEI buffer was received.
     * @param seiBuffer The contents of the SEI buffer.
     */
    public void consume(long pesTimeUs, ParsableByteArray seiBuffer) {
        CeaUtil.consume(pesTimeUs, seiBuffer, outputs);
    }

    /**
     * Creates track outputs.
     *
     * @param extractorOutput Output that should be used to create {@link TrackOutput}s.
     * @param idGenerator     Produces unique IDs for the created tracks.
     */
    public void createTracks(ExtractorOutput extractorOutput,
                             TsPayloadReader.TrackIdGenerator idGenerator) {
        // Creates one track per configured format, in list order, each with its own ID from
        // idGenerator.
        for (int i = 0; i < outputs.length; i++) {
            idGenerator.generateNewId();
            TrackOutput output = extractorOutput.track(
                    idGenerator.getTrackId(), 3);
            Format channelFormat = closedCaptionFormats.get(i);
            String channelMimeType = channelFormat.sampleMimeType;
            // Only CEA-608 and CEA-708 mime types are accepted; any other fails here.
            Assertions.checkArgument(
                    "application/cea-608".equals(channelMimeType)
                            || "application/cea-708".equals(channelMimeType),
                    "Invalid closed caption mime type provided: " + channelMimeType);
            // The format's own ID takes precedence; the generated one is used only when it is
            // null.
            String formatId =
                    channelFormat.id != null ? channelFormat.id : idGenerator.getFormatId();
            output.format(
                    new Format.Builder()
                            .setId(formatId)
                            .setSampleMimeType(channelMimeType)
                            .setSelectionFlags(channelFormat.selectionFlags)
                            .setLanguage(channelFormat.language)
                            .setAccessibilityChannel(channelFormat.accessibilityChannel)
                            .setInitializationData(channelFormat.initializationData)
                            .build());
            outputs[i] = output;
        }
    }

}

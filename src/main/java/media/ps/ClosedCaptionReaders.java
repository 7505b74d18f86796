package media.ps;

import java.util.List;

import y0.s0_2;

/**
 * Manages closed captions embedded within a SEI data payload.
 */
public final class ClosedCaptionReaders {

    /**
     * Index i of outputs holds the track for format i once createTracks has run. Until then the
     * entries are null.
     */
    private final List closedCaptionFormats;
    private final F0.E_2[] outputs;

    /**
     * @param closedCaptionFormats List of {@link s0_2}s for closed caption channels to
     *                             expose.
     */
    public ClosedCaptionReaders(List closedCaptionFormats) {
        this.closedCaptionFormats = closedCaptionFormats;
        // Sized once from the list, so later changes to the list are not reflected here.
        outputs = new F0.E_2[closedCaptionFormats.size()];
    }

    /**
     * Consumes an SEI buffer, passing its contents to all {@link F0.E_2} outputs.
     *
     * @param pesTimeUs The time at which the SEI buffer was received.
     * @param seiBuffer The contents of the SEI buffer.
     */
    public void consume(long pesTimeUs, s1.J_2 seiBuffer) {
        F0.c_2.a(pesTimeUs, seiBuffer, outputs);
    }

    /**
     * Creates track outputs.
     *
     * @param extractorOutput Output that should be used to create {@link F0.E_2}s.
     * @param idGenerator     Produces unique IDs for the created tracks.
     */
    public void createTracks(F0.n_2 extractorOutput,
                             I_2.d_2 idGenerator) {
        // Creates one track per configured format, in list order, each with its own ID from
        // idGenerator.
        for (int i = 0; i < outputs.length; i++) {
            idGenerator.a();
            F0.E_2 output = extractorOutput.t(
                    idGenerator.c(), 3);
            s0_2 channelFormat = (s0_2) closedCaptionFormats.get(i);
            String channelMimeType = channelFormat.n;
            // Only CEA-608 and CEA-708 mime types are accepted; any other fails here.
            s1.a_2.b(
                    "application/cea-608".equals(channelMimeType)
                            || "application/cea-708".equals(channelMimeType),
                    "Invalid closed caption mime type provided: " + channelMimeType);
            // The format's own ID takes precedence; the generated one is used only when it is
            // null.
            String formatId = channelFormat.b != null ? channelFormat.b : idGenerator.b();
            output.c(
                    new s0_2.b_2()
                            .U(formatId)
                            .g0(channelMimeType)
                            .i0(channelFormat.f)
                            .X(channelFormat.d)
                            .H(channelFormat.F)
                            .V(channelFormat.p)
                            .G());
            outputs[i] = output;
        }
    }

}

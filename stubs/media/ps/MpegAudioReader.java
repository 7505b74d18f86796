// Stand-in for ExoPlayer's MpegAudioReader: one audio track, each packet's payload one sample (see
// PlainStreamReader).
package media.ps;

final class MpegAudioReader extends PlainStreamReader {
    MpegAudioReader() {
        super("audio/mpeg", 1);
    }
}

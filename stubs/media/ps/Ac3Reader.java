// Stand-in for ExoPlayer's Ac3Reader, read from private stream 1: one audio track, each packet's
// payload one sample (see PlainStreamReader).
package media.ps;

final class Ac3Reader extends PlainStreamReader {
    Ac3Reader() {
        super("audio/ac3", 1);
    }
}

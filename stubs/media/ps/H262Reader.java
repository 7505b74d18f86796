// Stand-in for ExoPlayer's H262Reader (MPEG video): one video track, each packet's payload one
// sample (see PlainStreamReader).
package media.ps;

final class H262Reader extends PlainStreamReader {
    H262Reader() {
        super("video/mpeg2", 2);
    }
}

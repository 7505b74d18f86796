// Stand-in for the media framework's MPEG video reader (obfuscated media.ps.n_2): one video track,
// each packet's payload one sample (see c_2).
package media.ps;

public final class n_2 extends c_2 {
    public n_2() {
        super("video/mpeg2", 2);
    }
}

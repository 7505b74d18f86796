// Stand-in for the media framework's MPEG audio reader (obfuscated media.ps.t_2): one audio track,
// each packet's payload one sample (see c_2).
package media.ps;

public final class t_2 extends c_2 {
    public t_2() {
        super("audio/mpeg", 1);
    }
}

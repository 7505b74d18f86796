// Stand-in for the media framework's private stream 1 (AC-3 audio) reader (obfuscated
// media.ps.c_2), and the plain reader t_2 and n_2 extend: one track, and each packet's payload
// written whole as one key-frame sample at the packet's time.
package media.ps;

import y0.s0_2;

public class c_2 implements m_2 {
    private final String mimeType;
    private final int trackType;
    private F0.E_2 output;
    private long timeUs;
    private int size;

    public c_2() {
        this("audio/ac3", 1);
    }

    protected c_2(String mimeType, int trackType) {
        this.mimeType = mimeType;
        this.trackType = trackType;
    }

    @Override
    public void a(s1.J_2 data) {
        int length = data.a();
        output.d(data, length);
        size += length;
    }

    @Override
    public void b() {
        size = 0;
    }

    @Override
    public void c() {
        output.e(timeUs, 1, size, 0);
    }

    @Override
    public void d(F0.n_2 extractorOutput, I_2.d_2 idGenerator) {
        idGenerator.a();
        output = extractorOutput.t(idGenerator.c(), trackType);
        output.c(new s0_2.b_2().U(idGenerator.b()).g0(mimeType).G());
    }

    @Override
    public void e(long timeUs, int flags) {
        this.timeUs = timeUs;
        size = 0;
    }
}

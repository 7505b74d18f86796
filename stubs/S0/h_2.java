// Stand-in for the media framework's simple metadata decoder (obfuscated S0.h_2): decode hands the
// input buffer's data to the subclass.
package S0;

import java.nio.ByteBuffer;

public abstract class h_2 {
    public final a_2 a(e_2 inputBuffer) {
        ByteBuffer buffer = s1.a_2.e(inputBuffer.d);
        s1.a_2.a(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        return b(inputBuffer, buffer);
    }

    protected abstract a_2 b(e_2 inputBuffer, ByteBuffer buffer);
}

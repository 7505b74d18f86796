// Stand-in for the media framework's metadata input buffer (obfuscated S0.e_2): the sample data
// handed to a metadata decoder.
package S0;

import java.nio.ByteBuffer;

public class e_2 {
    public ByteBuffer d;
}

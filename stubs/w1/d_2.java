// Stand-in for the media framework's charsets (obfuscated w1.d_2).
package w1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class d_2 {
    public static final Charset a = StandardCharsets.US_ASCII;

    private d_2() {
    }
}

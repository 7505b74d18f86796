// Stand-in for the media framework's default bodies of the metadata entry methods (obfuscated
// S0.b_2): an entry wraps no other metadata and adds nothing to the media metadata.
package S0;

import y0.F0_2;
import y0.s0_2;

public final class b_2 {
    private b_2() {
    }

    public static byte[] a(a_2.b_2 entry) {
        return null;
    }

    public static s0_2 b(a_2.b_2 entry) {
        return null;
    }

    public static void c(a_2.b_2 entry, F0_2.b_2 builder) {
    }
}

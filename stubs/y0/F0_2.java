// Stand-in for the media framework's media metadata (obfuscated y0.F0_2) and its builder b_2, which
// metadata entries may fill; the project's entries add nothing to it.
package y0;

public final class F0_2 {
    private F0_2() {
    }

    public static final class b_2 {
    }
}

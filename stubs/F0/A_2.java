// Stand-in for the media framework's position holder (obfuscated F0.A_2): where an extractor asks
// its caller to seek.
package F0;

public final class A_2 {
    public long a;
}

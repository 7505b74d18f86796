// Stand-in for the media framework's extractor factory (obfuscated F0.r_2).
package F0;

public interface r_2 {
    l_2[] a();
}

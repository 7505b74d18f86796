// Stand-in for the media framework's parser error (obfuscated y0.Y0_2): malformed media data.
package y0;

import java.io.IOException;

public class Y0_2 extends IOException {
}

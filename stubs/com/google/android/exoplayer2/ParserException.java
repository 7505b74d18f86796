// Stand-in for ExoPlayer's ParserException: malformed media data.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {
}

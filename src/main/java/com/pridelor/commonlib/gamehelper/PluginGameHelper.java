package com.pridelor.commonlib.gamehelper;

/**
 * Native callbacks of the game helper. The game registers the implementation on the native side.
 */
public class PluginGameHelper {
    /** Receives the changed install attribution as a JSON object string. */
    public static native void nativeOnAttributionChanged(String attributionJson);
}

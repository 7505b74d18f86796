// Stand-in for the Google Mobile Ads SDK's banner size (com.google.android.gms.ads.AdSize); the
// project uses only the standard banner (320x50 dp).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}

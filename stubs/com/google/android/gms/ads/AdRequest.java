// Stand-in for the Google Mobile Ads SDK's ad request (com.google.android.gms.ads.AdRequest) and its
// Builder; the project builds plain requests with no targeting.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

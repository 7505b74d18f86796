// Stand-in for the Google Mobile Ads SDK's banner listener (com.google.android.gms.ads.AdListener);
// the project overrides what it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

// Stand-in for the Google Mobile Ads SDK's full screen ad callback
// (com.google.android.gms.ads.FullScreenContentCallback); the project overrides what it needs.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}

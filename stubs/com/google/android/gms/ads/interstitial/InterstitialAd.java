// Stand-in for the Google Mobile Ads SDK's interstitial ad
// (com.google.android.gms.ads.interstitial.InterstitialAd). load answers on the main looper with an
// ad for the unit, or with a LoadAdError when a test set one (MobileAds.setLoadError). show reports
// to the callbacks the code set: shown, paid (the value a test set, MobileAds.setAdValue) and
// dismissed, or a failed show when a test set a show error (MobileAds.setShowError).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        Log.d(TAG, "load " + adUnitId);
        String error = MobileAds.loadErrorOf(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(new LoadAdError(error));
            } else {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        Log.d(TAG, "show " + adUnitId);
        String error = MobileAds.showErrorOf(adUnitId);
        if (error != null) {
            mainHandler.post(() -> fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(error)));
            return;
        }
        mainHandler.post(() -> fullScreenContentCallback.onAdShowedFullScreenContent());
        AdValue value = MobileAds.adValueOf(adUnitId);
        if (value != null && onPaidEventListener != null) {
            mainHandler.post(() -> onPaidEventListener.onPaidEvent(value));
        }
        mainHandler.post(() -> fullScreenContentCallback.onAdDismissedFullScreenContent());
    }
}

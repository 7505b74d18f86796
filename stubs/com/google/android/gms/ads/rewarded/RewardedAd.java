// Stand-in for the Google Mobile Ads SDK's rewarded ad (com.google.android.gms.ads.rewarded.RewardedAd).
// load answers on the main looper with an ad for the unit, or with a LoadAdError when a test set one
// (MobileAds.setLoadError). show reports to the callbacks the code set: shown, paid (the value a test
// set, MobileAds.setAdValue), the reward a test set (MobileAds.setReward) and dismissed, or a failed
// show when a test set a show error (MobileAds.setShowError).
package com.google.android.gms.ads.rewarded;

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
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final String TAG = "RewardedAd";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        Log.d(TAG, "load " + adUnitId);
        String error = MobileAds.loadErrorOf(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                loadCallback.onAdFailedToLoad(new LoadAdError(error));
            } else {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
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
        RewardItem reward = MobileAds.rewardOf(adUnitId);
        if (reward != null) {
            mainHandler.post(() -> rewardListener.onUserEarnedReward(reward));
        }
        mainHandler.post(() -> fullScreenContentCallback.onAdDismissedFullScreenContent());
    }
}

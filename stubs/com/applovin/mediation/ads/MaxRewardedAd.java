// Stand-in for AppLovin MAX's rewarded ad (com.applovin.mediation.ads.MaxRewardedAd): one instance
// per ad unit, keeping its listener and extra parameters. There is no mediation server here: loadAd
// answers on the main looper with the MaxAd a test set for the unit (setAd), or else fails with the
// MaxError a test set (setLoadError), a no-fill error when none. showAd reports the loaded ad
// displayed, the user rewarded and the ad hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final String TAG = "MaxRewardedAd";
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static final Map<String, MaxAd> fills = new HashMap<>();
    private static final Map<String, MaxError> loadErrors = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    // Kept as given; tests read them.
    public final Map<String, String> extraParameters = new HashMap<>();
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    // Test setters: the ad the unit's loads fill with (null: no fill), and the error of a load without fill.
    public static void setAd(String adUnitId, MaxAd ad) {
        fills.put(adUnitId, ad);
    }

    public static void setLoadError(String adUnitId, MaxError error) {
        loadErrors.put(adUnitId, error);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        Log.d(TAG, "loadAd " + adUnitId);
        MaxAd ad = fills.get(adUnitId);
        MaxError error = loadErrors.getOrDefault(adUnitId, new MaxError(204, "No Fill"));
        mainHandler.post(() -> {
            if (ad != null) {
                loadedAd = ad;
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        if (ad == null) {
            Log.w(TAG, "showAd: no ad loaded for " + adUnitId);
            return;
        }
        Log.d(TAG, "showAd " + adUnitId);
        loadedAd = null;
        mainHandler.post(() -> listener.onAdDisplayed(ad));
        mainHandler.post(() -> listener.onUserRewarded(ad, new MaxReward()));
        mainHandler.post(() -> listener.onAdHidden(ad));
    }
}

// Stand-in for the Google Mobile Ads SDK's entry point (com.google.android.gms.ads.MobileAds).
// There is no ad server here: what the server would decide for a unit (fill or no fill, a failed
// show, the paid value, the reward) is set by tests through the static setters below and read by
// the stand-in's ad classes. By default every unit fills, shows, and pays or rewards nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static final Map<String, String> loadErrors = new HashMap<>();
    private static final Map<String, String> showErrors = new HashMap<>();
    private static final Map<String, AdValue> adValues = new HashMap<>();
    private static final Map<String, RewardItem> rewards = new HashMap<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize");
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    // Test setters: a non-null message makes the unit's loads (or shows) fail with it; null clears it.
    public static void setLoadError(String adUnitId, String message) {
        loadErrors.put(adUnitId, message);
    }

    public static void setShowError(String adUnitId, String message) {
        showErrors.put(adUnitId, message);
    }

    // Test setters: the value paid at each impression of the unit, and the reward its rewarded ads give.
    public static void setAdValue(String adUnitId, AdValue value) {
        adValues.put(adUnitId, value);
    }

    public static void setReward(String adUnitId, RewardItem reward) {
        rewards.put(adUnitId, reward);
    }

    // Read by the stand-in's ad classes.
    public static String loadErrorOf(String adUnitId) {
        return loadErrors.get(adUnitId);
    }

    public static String showErrorOf(String adUnitId) {
        return showErrors.get(adUnitId);
    }

    public static AdValue adValueOf(String adUnitId) {
        return adValues.get(adUnitId);
    }

    public static RewardItem rewardOf(String adUnitId) {
        return rewards.get(adUnitId);
    }
}

/*
 * Static entry point that native game code calls to set up and drive AdMob ads, backed by one
 * lazily created singleton holding lists of interstitial and rewarded managers and at most one
 * banner manager. registerActivity must run first, because the consent request, every manager and
 * Firebase Analytics all use the static activity it stores. init asks for consent and then,
 * whatever the outcome, initializes the Mobile Ads SDK on the UI thread, builds one manager per
 * comma-separated ad unit key and signals native code. The show methods sort each list by
 * getTopAdRevenue, highest first, and show the first ready manager. Paid events from every manager
 * come back through handlePaidEvent, which reports them to Adjust, Firebase Analytics and native
 * code.
 */
package com.pridelor.commonlib.admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pridelor.game.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmobHelper {
    private static final String TAG = "AdmobHelper";
    /**
     * Receives true when consent info was updated and any required form finished without error,
     * and false when either step reported an error.
     */
    @FunctionalInterface
    public interface GDPRCallback {
        void onFinish(boolean success);
    }
    /**
     * Shared by every manager created here; only registerActivity sets it.
     */
    private static Cocos2dxActivity activity;

    // Singleton instance
    private static AdmobHelper instance;
    /**
     * Created on the first call and reused, so all the static methods work on this one object's
     * lists.
     */
    public static AdmobHelper getInstance()
    {
        if(instance == null) {
            instance = new AdmobHelper();
        }
        return instance;
    }

    // Ad managers for different ad types
    private final List<AdmobInterstitialAdManager> interstitialAdManagers = new ArrayList<>();
    private final List<AdmobRewardedAdManager> rewardedAdManagers = new ArrayList<>();
    /**
     * Created by the first showBanner call with a non-empty key and never replaced afterwards.
     */
    private AdmobBannerAdManager bannerAd = null;
    private final List<String> mInterstitialIdOrder = new ArrayList<>();
    private final List<String> mRewardedIdOrder = new ArrayList<>();

    private static String mAdPos = "null";

    /**
     * Both key strings are comma-separated ad unit IDs. Setup continues even when consent fails;
     * the success flag is only logged.
     */
    public static void init(String pxKey, String admobIntKeys, String admobRvKeys) {
        getInstance().requestGDPR((success) -> {
            Log.d("AdmobHelper", "GDPR consent " + (success ? "succeeded" : "failed"));
            doInit(pxKey, admobIntKeys, admobRvKeys);
        });
    }

    /**
     * Each non-blank entry becomes a manager whose levelIndex is its position in the split array,
     * blanks included: "a, ,b" gives a index 0 and b index 2. Interstitial managers start loading
     * as soon as they are constructed.
     */
    private void _initAD(String admobIntKeys, String admobRvKeys) {
        Log.d(TAG, "admobRvKeys: " + admobRvKeys);
        Log.d(TAG, "admobIntKeys: " + admobIntKeys);

        mInterstitialIdOrder.clear();
        mRewardedIdOrder.clear();

        if (admobIntKeys != null && !admobIntKeys.isEmpty()) {
            String[] interstitialKeys = admobIntKeys.split(",");
            for (int i = 0; i < interstitialKeys.length; i++) {
                String key = interstitialKeys[i].trim();
                if (!key.isEmpty()) {
                    mInterstitialIdOrder.add(key);
                    addInterstitialAdManager(key, i);
                }
            }
        }

        if (admobRvKeys != null && !admobRvKeys.isEmpty()) {
            String[] rewardedKeys = admobRvKeys.split(",");
            for (int i = 0; i < rewardedKeys.length; i++) {
                String key = rewardedKeys[i].trim();
                if (!key.isEmpty()) {
                    mRewardedIdOrder.add(key);
                    addRewardedAdManager(key, i);
                }
            }
        }
    }

    /**
     * The manager receives the static activity, so registerActivity must have run before this.
     */
    private void addInterstitialAdManager(String adUnitId, int levelIndex) {
        AdmobInterstitialAdManager adMgr = new AdmobInterstitialAdManager(adUnitId, activity, levelIndex);
        interstitialAdManagers.add(adMgr);
    }

    private void addRewardedAdManager(String adUnitId, int levelIndex) {
        AdmobRewardedAdManager adMgr = new AdmobRewardedAdManager(adUnitId, activity, levelIndex);
        rewardedAdManagers.add(adMgr);
    }

    private static void doInit(final String pxKey, final String admobIntKeys, final String admobRvKeys) {
        // Managers are built only in the completion callback, once the SDK is ready, and native
        // code is told that init finished only after that.
        activity.runOnUiThread(() -> {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d(TAG, "AdMob initialized successfully");
                    getInstance()._initAD(admobIntKeys, admobRvKeys);

                    nativeOnAdInitCompleted();
                }
            });
        });
    }

    /**
     * Returns true if any manager is ready; an empty list, as before init completes, gives false.
     */
    public static boolean isInterstitialReady() {
        for (AdmobInterstitialAdManager adMgr : getInstance().interstitialAdManagers) {
            if (adMgr.isReady()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRewardedVideoReady() {
        for (AdmobRewardedAdManager adMgr : getInstance().rewardedAdManagers) {
            if (adMgr.isReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requests a load only from managers that are not ready, so ads already loaded are left in
     * place.
     */
    public static void loadAd()
    {
        for (AdmobInterstitialAdManager adMgr : getInstance().interstitialAdManagers) {
            if (!adMgr.isReady()) {
                adMgr.loadAd();
            }
        }

        for (AdmobRewardedAdManager adMgr : getInstance().rewardedAdManagers) {
            if (!adMgr.isReady()) {
                adMgr.loadAd();
            }
        }
    }

    public static void setADPos(String _pos) {
        mAdPos = _pos;
    }

    /**
     * Null or empty keys are ignored. The key is used only while no banner exists; later calls
     * show the existing banner whatever key they pass. On the first call the ad is not loaded yet,
     * so showAd does nothing, but the new banner becomes visible once it loads.
     */
    public static void showBanner(String key) {
        if (key != null && !key.isEmpty()) {
            if (getInstance().bannerAd == null) {
                getInstance().bannerAd = new AdmobBannerAdManager(key, activity, 0);
            }
            getInstance().bannerAd.showAd();
        }
    }

    public static void hideBanner() {
        if (getInstance().bannerAd != null) {
            getInstance().bannerAd.hideAd();
        }
    }

    public static void showInterstitial()
    {
        // Sorting first means the ready manager with the highest getTopAdRevenue is shown; for
        // interstitials that is the loaded one with the lowest levelIndex. Each call shows at most
        // one ad.
        sortInterstitialAdManager();
        for (AdmobInterstitialAdManager adMgr : getInstance().interstitialAdManagers) {
            if (adMgr.isReady()) {
                adMgr.showAd();
                return;
            }
        }
        Log.d(TAG, "No interstitial ad is ready");
    }

    public static void showRewardedVideo()
    {
        sortRewardAdManager();
        for (AdmobRewardedAdManager adMgr : getInstance().rewardedAdManagers) {
            if (adMgr.isReady()) {
                adMgr.showAd();
                return;
            }
        }
        Log.d(TAG, "No rewarded video ad is ready");
    }

    protected static void sortInterstitialAdManager()
    {
        // Passing the arguments to Double.compare in swapped order makes the order descending;
        // Collections.sort is stable, so equal values keep their current order.
        Collections.sort(getInstance().interstitialAdManagers, new Comparator<AdmobInterstitialAdManager>() {
            public int compareInterstitialRevenue(AdmobInterstitialAdManager lhs, AdmobInterstitialAdManager rhs) {
                return Double.compare(rhs.getTopAdRevenue(), lhs.getTopAdRevenue());
            }
            @Override
            public int compare(AdmobInterstitialAdManager lhs, AdmobInterstitialAdManager rhs) {
                return compareInterstitialRevenue(lhs, rhs);
            }
        });
    }

    protected static void sortRewardAdManager()
    {
        // Same descending, stable order as for interstitials, using each rewarded manager's own
        // getTopAdRevenue.
        Collections.sort(getInstance().rewardedAdManagers, new Comparator<AdmobRewardedAdManager>() {
            public int compareRewardedRevenue(AdmobRewardedAdManager lhs, AdmobRewardedAdManager rhs) {
                return Double.compare(rhs.getTopAdRevenue(), lhs.getTopAdRevenue());
            }
            @Override
            public int compare(AdmobRewardedAdManager lhs, AdmobRewardedAdManager rhs) {
                return compareRewardedRevenue(lhs, rhs);
            }
        });
    }

    /**
     * Stores the activity in the static field that all other methods rely on, and opens a private
     * preferences file together with its editor.
     */
    public void registerActivity(AppActivity applicationMainActivity) {
        activity = applicationMainActivity;
        _taichiPref = activity.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
        _taichiSharedPreferencesEditor = _taichiPref.edit();
    }

    /**
     * Each manager's paid listener calls this with its format string. AdMob reports micros, so
     * 2500 micros becomes 0.0025 in the given currency code. The same value goes to Adjust as ad
     * revenue and to Firebase Analytics as an ad_impression event.
     */
    public static void handlePaidEvent(String adFormat, String adUnit, AdValue adValue) {
        Log.d(TAG, "handlePaidEvent " + adFormat + " " + adUnit);  
        String currency = adValue.getCurrencyCode();
        double valueRevenue = adValue.getValueMicros() / 1000000.0;
        int precision = adValue.getPrecisionType();
        String platformName = "admob_sdk";

        // Adjust
        AdjustAdRevenue adjustRevenue = new AdjustAdRevenue(platformName);
        adjustRevenue.setRevenue(valueRevenue, currency);
        adjustRevenue.setAdRevenueNetwork(platformName);
        adjustRevenue.setAdRevenueUnit(adUnit);
        adjustRevenue.setAdRevenuePlacement(adFormat);
        Adjust.trackAdRevenue(adjustRevenue);

        // Revenue payload for the native side
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_platform", platformName);
            jsonObject.put("ad_unit_id", adUnit);
            jsonObject.put("currency", currency);
            jsonObject.put("revenue", valueRevenue);
            jsonObject.put("value", valueRevenue);
            jsonObject.put("precision", precision);
            jsonObject.put("ad_type", adFormat);
        } catch (JSONException e) {}

        // FirebaseAnalytics
        Bundle gaBundle = new Bundle();
        gaBundle.putString("ad_platform", platformName);
        gaBundle.putString("ad_unit_name", adUnit);
        gaBundle.putString("currency", currency);
        gaBundle.putDouble("value", valueRevenue);
        gaBundle.putString("ad_format", adFormat);
        gaBundle.putString("ad_source", platformName);
        // Needs the static activity, so registerActivity must have run.
        FirebaseAnalytics.getInstance(activity).logEvent("ad_impression", gaBundle);

        // Banner revenue reaches Adjust and Firebase but is never sent to native code.
        if(!"banner".equals(adFormat))
        {
            nativeOnRevenueRefresh(jsonObject.toString());
        }
        
    }

    /**
     * Uses default consent parameters. Each path calls the callback once: with false on a request
     * or form error, and with true when no form is available or the form step ends without error.
     */
    private void requestGDPR(GDPRCallback callback)
    {
        // Create a ConsentRequestParameters object.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(
                activity,
                params
                , () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    if (consentInformation.isConsentFormAvailable()) {
                        // The form is shown only if the platform reports that consent is required;
                        // otherwise the listener gets a null error and reports success.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                activity,
                                formError -> {
                                    if (formError != null) {
                                        // Consent form was not presented.
                                        Log.e(TAG, "Error showing consent form: " + formError.getMessage());
                                        callback.onFinish(false);
                                    } else {
                                        callback.onFinish(true);
                                    }
                                }
                        );
                    }
                    else {
                        callback.onFinish(true);
                    }
                },
                requestConsentError -> {
                    // Handle the error.
                    Log.e(TAG, "Error requesting consent info: " + requestConsentError.getMessage());
                    callback.onFinish(false);
                });
    }

    // JNI native methods
    private static native void nativeOnAdInitCompleted();
    /**
     * Receives the JSON payload that handlePaidEvent builds for non-banner formats.
     */
    private static native void nativeOnRevenueRefresh(String adValue);

    private SharedPreferences _taichiPref;
    private SharedPreferences.Editor _taichiSharedPreferencesEditor;

}

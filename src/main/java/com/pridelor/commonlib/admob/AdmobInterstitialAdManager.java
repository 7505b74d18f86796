/*
 * Keeps one AdMob interstitial for a single ad unit and forwards its lifecycle events to native
 * code. It loads on construction, and loads again after each failed load, dismissal or failed
 * show. Ready means both interstitialAd and isAdLoaded are set. A successful load sets both; a
 * failed load, a dismissal or a failed show clears both. showAd clears only isAdLoaded, so the ad
 * stays referenced until its full-screen callback ends. getTopAdRevenue is derived from levelIndex
 * rather than from revenue, so AdmobHelper's sort prefers loaded ads with the lowest index.
 */
package com.pridelor.commonlib.admob;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmobInterstitialAdManager extends AdmobAdManager {
    private InterstitialAd interstitialAd;
    
    // Starts loading an interstitial ad on creation
    public AdmobInterstitialAdManager(String adUnitId, Cocos2dxActivity activity, int levelIndex) {
        super(adUnitId, activity, levelIndex);
        Log.d(TAG, "Creating InterstitialAdManager: " + adUnitId);
        loadAd();
    }
    
    // Load an interstitial ad
    @Override
    public void loadAd() {
        // The load is posted to the UI thread, so the constructor returns before any request
        // starts.
        activity.runOnUiThread(()->{
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.e(TAG, "Interstitial ad failed to load: " + loadAdError.getMessage());
                    interstitialAd = null;
                    isAdLoaded = false;
                    nativeOnInterstitialAdLoadFailed(loadAdError.getMessage());
                    // After the third failure in a row no retry is scheduled, and only an outside
                    // loadAd call, such as AdmobHelper.loadAd, starts loading again.
                    retryLoadAd(10); // Retry loading after 10 seconds
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    Log.d(TAG, "Interstitial ad loaded: " + adUnitId);
                    interstitialAd = ad;
                    isAdLoaded = true;
                    resetRetryAttempt(); // Reset retry attempts after successful load

                    // Set the full screen content callback
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            Log.d(TAG, "Interstitial ad clicked");
                            nativeOnInterstitialAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d(TAG, "Interstitial ad dismissed full screen content");
                            interstitialAd = null;
                            isAdLoaded = false;
                            nativeOnInterstitialAdHidden("");
                            // This reload also goes through retryLoadAd, so it raises the same
                            // consecutive-attempt counter that only a successful load clears.
                            retryLoadAd(1); // Retry loading after 1 second
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.e(TAG, "Interstitial ad failed to show: " + adError.getMessage());
                            interstitialAd = null;
                            isAdLoaded = false;
                            nativeOnInterstitialAdDisplayFailed();
                            retryLoadAd(1); // Retry loading after 1 second
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(TAG, "Interstitial ad showed full screen content");
                            nativeOnInterstitialAdDisplayed();
                        }
                    });

                    interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            handleAdRevenue(adValue);
                            AdmobHelper.handlePaidEvent("interstitial", adUnitId, adValue); 
                        }
                    });

                    // Notify the native side that the ad loaded
                    nativeOnInterstitialAdLoaded(convertAdToJson());
                }
            });
        });
    }

    // Convert ad to JSON
    private String convertAdToJson() {
        // revenue is the value cached by this manager's last paid event, or 0.0 before any
        // impression, and levelIndex is the key's position in the configured list.
        JSONObject adJson = new JSONObject();
        try {
            adJson.put("adUnitId", adUnitId);
            adJson.put("revenue", cachedRevenue);
            adJson.put("levelIndex", this.levelIndex);
        } catch (JSONException e) {
            Log.e(TAG, "Error converting ad to JSON", e);
        }
        return adJson.toString();
    }

    // getTopAdRevenue returns 1000 - levelIndex if ad is available
    @Override
    public double getTopAdRevenue() {
        // With keys at indices 0, 1 and 2 where only 1 and 2 hold an ad, the values are 0.0, 999
        // and 998, so the descending sort orders them 1, 2, 0. The check uses interstitialAd, not
        // isAdLoaded, so an ad being shown keeps its score until dismissed, though isReady still
        // excludes it.
        if (interstitialAd != null) {
            return 1000- levelIndex; // Always return 1000 minus levelIndex
        }
        return 0.0;
    }
    
    @Override
    public boolean isReady() {
        return (interstitialAd != null && isAdLoaded);
    }
    
    @Override
    public void showAd() {
        if (interstitialAd != null && isAdLoaded) {
            // An ad is shown once: it stops being ready here, so a second call before the UI
            // thread runs this one is refused.
            final InterstitialAd ad = interstitialAd;
            isAdLoaded = false;
            activity.runOnUiThread(() -> {
                // logRevenue goes through the overridden getTopAdRevenue, so the logged value is
                // 1000 minus levelIndex while interstitialAd is set, not the paid revenue.
                logRevenue();
                ad.show(activity);
            });
        } else {
            Log.d(TAG, "Interstitial ad is not ready: " + adUnitId);
        }
    }
    
    // JNI native methods for callbacks
    private native void nativeOnInterstitialAdLoaded(String adJson);
    /**
     * Unlike the banner callbacks these are instance natives, so native code receives this manager
     * as the receiver.
     */
    private native void nativeOnInterstitialAdLoadFailed(String error);
    private native void nativeOnInterstitialAdDisplayed();
    private native void nativeOnInterstitialAdClicked();
    private native void nativeOnInterstitialAdHidden(String error);
    private native void nativeOnInterstitialAdDisplayFailed();
}

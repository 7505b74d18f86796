/*
 * Creates one AdMob banner anchored to the bottom of the game's content view and reports its
 * lifecycle to native code through static JNI callbacks. Construction builds the view on the UI
 * thread, attaches it and starts the first load from that same runnable, so adView is null until
 * the runnable runs, and loadAd, showAd and hideAd do nothing before then. Load results update the
 * isAdLoaded flag and the retry counter kept in the base class. Paid events both cache revenue
 * here and forward it to AdmobHelper for tracking.
 */
package com.pridelor.commonlib.admob;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmobBannerAdManager extends AdmobAdManager {
    private AdView adView;
    
    public AdmobBannerAdManager(String adUnitId, Cocos2dxActivity activity, int levelIndex) {
        super(adUnitId, activity, levelIndex);
        Log.d(TAG, "createBannerAd: " + adUnitId);
        initBannerAd();
    }

    // Convert ad to JSON
    private String convertAdToJson() {
        // Builds the payload for the loaded callback; revenue is the value cached from the most
        // recent paid event, so it is 0.0 on the first load.
        JSONObject adJson = new JSONObject();
        try {
            adJson.put("adUnitId", adUnitId);
            adJson.put("revenue", cachedRevenue);
            adJson.put("levelIndex", this.levelIndex);
        } catch (JSONException e) {
            // On an exception the object built so far is still returned, possibly without the
            // later keys.
            Log.e(TAG, "Error converting ad to JSON", e);
        }
        return adJson.toString();
    }

    private void initBannerAd() {
        // The constructor returns before this runs, so adView does not exist yet when the
        // constructor finishes.
        activity.runOnUiThread(() -> {
            adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    Log.d(TAG, "Banner ad clicked");
                    nativeOnBannerAdClicked();
                }
                
                @Override
                public void onAdClosed() {
                    Log.d(TAG, "Banner ad closed");
                    // Closing passes an empty string as the error argument of the hidden callback.
                    nativeOnBannerAdHidden("");
                }
                
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.e(TAG, "Banner ad failed to load: " + error.getMessage());
                    isAdLoaded = false;
                    nativeOnBannerAdLoadFailed(error.getMessage());
                    // Retries in 10 seconds; after the third failure in a row no retry is
                    // scheduled until a successful load resets the counter.
                    retryLoadAd(10);
                }
                
                @Override
                public void onAdLoaded() {
                    Log.d(TAG, "Banner ad loaded: " + adUnitId);
                    isAdLoaded = true;
                    // Clearing the count gives later failures three fresh retries.
                    resetRetryAttempt();
                    // Tạo JSON string cho adJson
                    nativeOnBannerAdLoaded(convertAdToJson());
                }
                
                @Override
                public void onAdOpened() {
                    Log.d(TAG, "Banner ad opened");
                    nativeOnBannerAdDisplayed();
                }
            });
            adView.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // The cached value feeds the next JSON payload; handlePaidEvent reports to
                    // Adjust and Firebase but skips the native revenue callback for the banner
                    // format.
                    handleAdRevenue(adValue);
                    AdmobHelper.handlePaidEvent("banner", adUnitId, adValue); 
                }
            });

            // Set banner ad layout parameters to position at bottom
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.WRAP_CONTENT, 
                Gravity.BOTTOM);
            adView.setLayoutParams(adParams);
    
            // Add the banner to the activity's content view
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            // The view keeps its default visible state, so the banner appears as soon as a load
            // succeeds, even if showAd was never called.
            contentView.addView(adView);
            // Called inside the runnable, after adView is assigned, so the null check in loadAd
            // passes.
            loadAd();
        });
    }

    @Override
    public void loadAd() {
        // Each call sends a fresh request on the UI thread once the view exists.
        if (adView != null) {
            activity.runOnUiThread(() -> {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            });
        }
    }
    
    @Override
    public boolean isReady() {
        return isAdLoaded && adView != null;
    }
    
    @Override
    public void showAd() {
        // A banner that has not loaded yet is not un-hidden; the call is simply ignored.
        if (adView != null && isAdLoaded) {
            activity.runOnUiThread(() -> {
                adView.setVisibility(View.VISIBLE);
            });
        }
    }
    
    public void hideAd() {
        if (adView != null) {
            activity.runOnUiThread(() -> {
                adView.setVisibility(View.GONE);
            });
        }
    }
    
    private static native void nativeOnBannerAdLoaded(String adJson);
    private static native void nativeOnBannerAdLoadFailed(String error);
    private static native void nativeOnBannerAdClicked();
    private static native void nativeOnBannerAdDisplayed();
    private static native void nativeOnBannerAdHidden(String error);
    private static native void nativeOnBannerAdDisplayFailed();
}

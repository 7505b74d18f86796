package com.pridelor.commonlib.admob;

import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.ads.AdValue;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base for one ad unit. Subclasses load, show and report readiness; this class keeps the retry
 * counter, the last paid revenue and the unit's position in its configured list.
 */
public abstract class AdmobAdManager {
    protected static final String TAG = "AdmobAdManager";
    protected String adUnitId;
    protected Cocos2dxActivity activity;
    protected int retryAttempt = 0;
    protected double cachedRevenue = 0.0; // Cache to store revenue data
    protected int levelIndex; // Index level of ad unit ID
    protected boolean isAdLoaded = false; // Track if ad is loaded
    
    public AdmobAdManager(String adUnitId, Cocos2dxActivity activity, int levelIndex) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.levelIndex = levelIndex;
    }

    // Retry loading the ad after a fixed delay, at most 3 times in a row
    protected void retryLoadAd(int delaySeconds) {
        // The counter is incremented before the check, so calls 1 to 3 schedule a reload and the
        // 4th and later do nothing until resetRetryAttempt runs after a successful load.
        retryAttempt++;
        if (retryAttempt <= 3) {
            // Schedule retry after delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, delaySeconds * DateUtils.SECOND_IN_MILLIS);
        }
    }

    // Reset retry attempts count after successful ad load
    protected void resetRetryAttempt() {
        retryAttempt = 0;
    }

    // Capture and cache ad revenue
    protected void handleAdRevenue(AdValue adValue) {
        if (adValue != null) {
            // Converts micros to currency units, e.g. 1,500,000 micros gives 1.5. A null value
            // keeps the previous revenue.
            cachedRevenue = (double) adValue.getValueMicros() / 1_000_000;
        }
    }

    // Log revenue data
    public void logRevenue() {
        Log.d(TAG, "Played Ad: key = " + adUnitId + " revenue = " + getTopAdRevenue());
    }
    
    // Load an ad of this type
    public abstract void loadAd();
    
    // Show the ad
    public abstract void showAd();
    
    // Check if ad is ready to show
    public abstract boolean isReady();
    
    // Get the ad unit ID
    public String getAdUnitId() {
        return adUnitId;
    }
    
    // Get the top ad revenue for this ad unit
    public double getTopAdRevenue() {
        return cachedRevenue;
    }
}

package com.pridelor.commonlib.max;

import android.util.Log;

import com.applovin.mediation.MaxAd;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base for one MAX ad unit. Subclasses load and show; this class keeps the unit, its position in
 * its configured list, the retry counter and the last loaded ad.
 */
public abstract class AdManager {
    protected static final String TAG = "AdManager";
    protected String adUnitId;
    protected Cocos2dxActivity activity;
    protected int levelIndex; // Index level of ad unit ID
    protected int retryAttempt = 0;
    protected MaxAd cachedAd; // Last loaded ad, null until a load succeeds

    public AdManager(String adUnitId, Cocos2dxActivity activity, int levelIndex) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.levelIndex = levelIndex;
    }

    // Log revenue data of the loaded ad
    public void logRevenue() {
        Log.d(TAG, "Played Ad: key = " + adUnitId + " revenue = " + cachedAd.getRevenue());
    }

    // Load an ad of this type
    public abstract void loadAd();

    // Show the ad
    public abstract void showAd();
}

/*
 * Loads one Google Mobile Ads rewarded ad per instance, shows it on request and reports each stage
 * to native game code through JNI methods. loadAd starts a load on the UI thread. Its success
 * callback stores the ad, sets isAdLoaded, attaches the full-screen and paid-event callbacks, then
 * reports the load. showAd hands the stored ad to the SDK, and dismissal or a show failure clears
 * both rewardedAd and isAdLoaded before calling retryLoadAd. Together the two fields gate isReady
 * and showAd, while getTopAdRevenue looks only at rewardedAd.
 */
package com.pridelor.commonlib.admob;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdmobRewardedAdManager extends AdmobAdManager {
    /**
     * Holds the ad from onAdLoaded until a dismissal, a show failure or a load failure sets it to
     * null. showAd does not clear it, so isAdLoaded is what marks an ad as already handed out.
     */
    private RewardedAd rewardedAd;

    /**
     * Starts the first load as soon as the instance exists, so callers need not call loadAd
     * themselves.
     */
    public AdmobRewardedAdManager(String adUnitId, Cocos2dxActivity activity, int levelIndex) {
        super(adUnitId, activity, levelIndex);
        Log.d("AdmobAdManager", "Creating RewardedAdManager: " + adUnitId);
        loadAd();
    }

    /**
     * Builds the payload for nativeOnRewardedAdLoaded from the inherited unit id, cachedRevenue
     * and levelIndex. If a put throws, the error is logged and the keys added so far are still
     * returned as a JSON string.
     */
    private String convertAdToJson() {
        JSONObject adJson = new JSONObject();
        try {
            adJson.put("adUnitId", adUnitId);
            adJson.put("revenue", cachedRevenue);
            adJson.put("levelIndex", levelIndex);
        } catch (JSONException e) {
            Log.e("AdmobAdManager", "Error converting ad to JSON", e);
        }
        return adJson.toString();
    }

    @Override
    public double getTopAdRevenue() {
        // Scores a held ad as 1000 minus levelIndex, so levelIndex 0 gives 1000.0, levelIndex 3
        // gives 997.0, and no ad gives 0.0. Only rewardedAd is checked, so an ad already passed to
        // showAd keeps scoring until it is dismissed or fails to show.
        return (rewardedAd != null) ? (1000 - levelIndex) : 0.0;
    }

    @Override
    public boolean isReady() {
        // Needs both fields, because rewardedAd stays set while an ad is on screen and isAdLoaded
        // is cleared by showAd.
        return (rewardedAd != null) && isAdLoaded;
    }

    @Override
    public void loadAd() {
        // The load starts on the UI thread because the Mobile Ads SDK expects ad loading to begin
        // on the main thread. The callbacks below then write the shared fields.
        activity.runOnUiThread(() -> {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(
                activity,
                adUnitId,
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        Log.d("AdmobAdManager", "Rewarded ad loaded: " + adUnitId);
                        // Both fields are set before the native side is told of the load, so
                        // isReady is already true when nativeOnRewardedAdLoaded runs.
                        rewardedAd = ad;
                        isAdLoaded = true;
                        resetRetryAttempt();

                        // Set full screen content callback
                        rewardedAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    Log.d("AdmobAdManager", "Rewarded ad clicked");
                                    nativeOnRewardedAdClicked();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("AdmobAdManager", "Rewarded ad dismissed full screen content");
                                    // Clearing both fields makes isReady false and getTopAdRevenue
                                    // 0.0 until a new ad arrives. The hidden event carries an
                                    // empty message.
                                    rewardedAd = null;
                                    isAdLoaded = false;
                                    nativeOnRewardedAdHidden("");
                                    retryLoadAd(1);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.e("AdmobAdManager", "Rewarded ad failed to show: " + adError.getMessage());
                                    // A show failure is handled like a dismissal: the ad is
                                    // dropped, native code gets the SDK's error message, and
                                    // retryLoadAd gets the same argument as after a dismissal.
                                    rewardedAd = null;
                                    isAdLoaded = false;
                                    nativeOnRewardedAdDisplayFailed(adError.getMessage());
                                    retryLoadAd(1);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("AdmobAdManager", "Rewarded ad showed full screen content");
                                    // The displayed event and the video-started event both fire
                                    // here, in that order.
                                    nativeOnRewardedAdDisplayed();
                                    nativeOnRewardedVideoStarted();
                                }
                            }
                        );

                        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue value) {
                                // Each paid event goes first to the inherited handleAdRevenue,
                                // then to AdmobHelper with the format name "rewarded".
                                handleAdRevenue(value);
                                AdmobHelper.handlePaidEvent("rewarded", adUnitId, value);
                            }
                        });

                        // Reported last, after the callbacks are attached, so a show triggered by
                        // this event already has them in place.
                        nativeOnRewardedAdLoaded(convertAdToJson());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("AdmobAdManager", "Rewarded ad failed to load: " + loadAdError.getMessage());
                        // On a load failure both fields are cleared and retryLoadAd gets 10, not
                        // the 1 used after a shown ad ends.
                        rewardedAd = null;
                        isAdLoaded = false;
                        nativeOnRewardedAdLoadFailed();
                        retryLoadAd(10);
                    }
                }
            );
        });
    }

    @Override
    public void showAd() {
        if (rewardedAd != null && isAdLoaded) {
            // An ad is shown once: it stops being ready here, so a second call before the UI
            // thread runs this one is refused.
            final RewardedAd ad = rewardedAd;
            isAdLoaded = false;
            activity.runOnUiThread(() -> {
                // logRevenue runs on the UI thread immediately before the ad is shown.
                logRevenue();

                ad.show(
                    activity,
                    new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d("AdmobAdManager", "User earned reward: " + rewardItem.getAmount() + " " + rewardItem.getType());
                            // Only the reward type reaches native code; the amount appears only in
                            // the log.
                            nativeOnUserRewarded(rewardItem.getType());
                            // 将 rewarded 相关的 ad 回调也都合并到 nativeOnRewardedVideo 中
                            nativeOnRewardedVideoCompleted();
                        }
                    }
                );
            });
        } else {
            // A call made while not ready only logs, and no native callback tells the game the
            // show was refused.
            Log.d("AdmobAdManager", "Rewarded ad is not ready: " + adUnitId);
        }
    }

    // Native methods
    private native void nativeOnRewardedAdLoaded(String adJson);
    /**
     * These are JNI entry points; each needs a linked native implementation, or its first call
     * throws UnsatisfiedLinkError.
     */
    private native void nativeOnRewardedAdLoadFailed();
    private native void nativeOnRewardedAdDisplayed();
    private native void nativeOnRewardedAdDisplayFailed(String message);
    private native void nativeOnRewardedAdHidden(String message);
    private native void nativeOnRewardedAdClicked();
    private native void nativeOnUserRewarded(String rewardType);
    private native void nativeOnRewardedVideoStarted();
    private native void nativeOnRewardedVideoCompleted();
}

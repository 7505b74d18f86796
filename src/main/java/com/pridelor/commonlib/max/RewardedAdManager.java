/*
 * Wraps one AppLovin MAX rewarded ad unit for a Cocos2d-x game and forwards each ad event to
 * native code through the native methods declared at the bottom. The constructor gets the
 * MaxRewardedAd for the unit id and registers itself as its listener, so MAX drives every callback
 * here. A successful load caches the ad and resets the retry counter. A failed load schedules a
 * delayed retry that backs off. Hiding the ad or failing to display it starts the next load at
 * once, and showAd shows the ad only when MAX reports it ready.
 */
package com.pridelor.commonlib.max;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RewardedAdManager extends AdManager implements MaxRewardedAdListener {
    // 激励广告
    private MaxRewardedAd rewardedAd;

    public RewardedAdManager(String adUnitId, Cocos2dxActivity activity, int index){
        super(adUnitId, activity, index);
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(this);
        // Units with a levelIndex below 2 ask MAX not to retry failed loads itself, so their
        // retries come from retryLoadAd's backoff; units at index 2 and above keep MAX's own retry
        // behaviour.
        if(levelIndex < 2){
            // 禁用自动重试
            Log.d("AdManager", "disable_auto_retries: " + adUnitId);
            rewardedAd.setExtraParameter("disable_auto_retries", "true");
        }
    }

    /**
     * Builds the ad info JSON sent to nativeOnRewardedAdLoaded. The "secret" field holds this
     * manager's ad unit id. A JSONException is rethrown unchecked, so it escapes onAdLoaded.
     */
    private String convertAdToJson(MaxAd ad) {
        JSONObject adInfoJson = new JSONObject();
        try {
            adInfoJson.put("secret", adUnitId);
            adInfoJson.put("revenue", ad.getRevenue());
            adInfoJson.put("precision", ad.getRevenuePrecision());
            adInfoJson.put("ad_format", ad.getFormat().getLabel());
            adInfoJson.put("network_name", ad.getNetworkName());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return adInfoJson.toString();
    }

    private void retryLoadAd() {
        retryAttempt++;
        // The delay doubles with each failure and is capped at 2^6 seconds: attempt 1 waits 2 s,
        // attempt 3 waits 8 s, and attempt 6 and every later one wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // The no-argument Handler binds to the Looper of the thread that calls retryLoadAd, so
        // that thread must have one; the reload then runs on that thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载激励广告
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void loadAd(){
        // 加载激励广告
        rewardedAd.loadAd();
    }


    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d("AdManager", "Rewarded ad loaded: " + adUnitId);
        // 激励广告已成功加载
        cachedAd = ad;
        // The JSON is built before retryAttempt is reset, so if convertAdToJson throws, the
        // counter keeps its old value and the next failure waits longer.
        nativeOnRewardedAdLoaded(convertAdToJson(ad));
        // 重置重试次数
        retryAttempt = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("AdManager", "Rewarded ad displayed: " + adUnitId);
        // 激励广告曾在屏幕上显示。
        nativeOnRewardedAdDisplayed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("AdManager", "Rewarded ad clicked: " + adUnitId);
        nativeOnRewardedAdClicked();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("AdManager", "Rewarded ad hidden: " + adUnitId);
        // 激励广告已隐藏。加载下一个激励广告。
        cachedAd = null;
        // The ad info sent to native code is an empty string, and the cached ad is dropped before
        // the next load starts so a stale ad is not kept.
        nativeOnRewardedAdHidden("");
        loadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Here adUnitId is the parameter MAX passes, which hides the field of the same name.
        Log.d("AdManager", "Rewarded ad load failed: " + adUnitId + ", Error: " + error.toString());
        nativeOnRewardedAdLoadFailed();
        // 激励广告未能加载。
        retryLoadAd();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("AdManager", "Rewarded ad display failed: " + adUnitId + ", Error: " + error.toString());
        // After the error text goes to native code, a new load starts at once, with no backoff
        // delay and no change to retryAttempt.
        nativeOnRewardedAdDisplayFailed(error.toString());
        // 激励广告无法显示 - 刷新并重试
        loadAd();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // The amount and type in MaxReward are not forwarded; native code receives only the
        // placement string.
        Log.d("AdManager", "User rewarded: " + adUnitId + ", Placement: " + ad.getPlacement());
        // 用户需要获得奖励
        nativeOnUserRewarded(ad.getPlacement());
    }

    public void onRewardedVideoStarted(MaxAd ad) {
        Log.d("AdManager", "Rewarded video started: " + adUnitId);
        nativeOnRewardedVideoStarted();
    }

    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.d("AdManager", "Rewarded video completed: " + adUnitId);
        nativeOnRewardedVideoCompleted();
    }

    @Override
    public void showAd() {
        // 显示激励广告
        if (rewardedAd.isReady()) {
            // Revenue is logged only for a ready ad, just before it is shown; when the ad is not
            // ready, native code is told nothing.
            logRevenue();
            rewardedAd.showAd();
        } else {
            // 激励广告尚未准备.
            Log.d("AdManager", "Rewarded ad is not ready.");
        }
    }

    // Native methods
    private native void nativeOnRewardedAdLoaded(String adInfo);
    private native void nativeOnRewardedAdDisplayed();
    private native void nativeOnRewardedAdClicked();
    private native void nativeOnRewardedAdHidden(String adInfo);
    private native void nativeOnRewardedAdLoadFailed();
    private native void nativeOnRewardedAdDisplayFailed(String error);
    private native void nativeOnRewardedVideoStarted();
    private native void nativeOnRewardedVideoCompleted();
    private native void nativeOnUserRewarded(String placement);
}

// Stand-in for the Google Mobile Ads SDK's banner view (com.google.android.gms.ads.AdView): a real
// view that keeps its unit, size and listeners. loadAd answers the AdListener on the main looper,
// filling unless a test set a load error for the unit (MobileAds.setLoadError); a filled banner
// then makes an impression, paid with the value a test set for the unit (MobileAds.setAdValue).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "loadAd " + adUnitId);
        String error = MobileAds.loadErrorOf(adUnitId);
        if (error != null) {
            mainHandler.post(() -> adListener.onAdFailedToLoad(new LoadAdError(error)));
            return;
        }
        mainHandler.post(() -> adListener.onAdLoaded());
        AdValue value = MobileAds.adValueOf(adUnitId);
        if (value != null && onPaidEventListener != null) {
            mainHandler.post(() -> onPaidEventListener.onPaidEvent(value));
        }
    }
}

/*
 * Static bridge between game code and the Adjust SDK. It starts Adjust, forwards a user id and
 * events, and exposes advertising ids and attribution as strings. init must run first, because
 * every method that posts work reads the static activity it stores. Event calls hop to the UI
 * thread, and attribution changes reach the game on the GL thread through PluginGameHelper.
 * getAdjustGpsAdid, getAdjustAdid and getAdjustAttribution return a cached string when they have
 * one. Otherwise they start an asynchronous Adjust read whose callback fills the cache, so an
 * early call returns "" unless that callback has already run.
 */
package com.pridelor.commonlib.analytics;

import android.annotation.SuppressLint;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.pridelor.commonlib.gamehelper.PluginGameHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PluginAnalytics {
    static String TAG = "PluginAnalytics";
    @SuppressLint("StaticFieldLeak")
    private static Cocos2dxActivity activity;

    public static void init(final Cocos2dxActivity activity) {
        // The activity is stored before Adjust starts, so the listener and later calls can post to
        // its threads.
        PluginAnalytics.activity = activity;

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(activity, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);

        // The listener is registered on the config before Adjust.initSdk, so it is in place when
        // the SDK starts.
        config.setOnAttributionChangedListener(
                new OnAttributionChangedListener() {
                    @Override
                    public void onAttributionChanged(final AdjustAttribution changedAttribution) {
                        // The attribution is converted and passed to native code on the cocos GL
                        // thread. A null attribution is skipped, and a conversion failure is only
                        // printed.
                        activity.runOnGLThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (changedAttribution != null) {
                                                PluginGameHelper.nativeOnAttributionChanged(
                                                        AttributionJsonConverter.toJson(
                                                                changedAttribution));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
        Adjust.initSdk(config);
    }

    static String AdjustAMZADID = "";

    /**
     * Empty means no Google ad id has been read yet; the callback in getAdjustGpsAdid fills it.
     */
    static String AdjustGPSADID = "";

    /**
     * Null means never read. Once the callback runs, this holds the adid, or "" when the adid was
     * null, and either value stops further reads.
     */
    private static String AdjustAdid;

    /**
     * Follows the same null-means-unread rule as AdjustAdid. "" is stored when the attribution is
     * null or conversion fails, so those cases are not read again.
     */
    private static String AdjustAttributionJson;

    public static void setAdjustUserId(final String userId) {
        try {
            // Only the posting is inside the try. If init has not run, activity is null and the
            // resulting exception is caught and printed here.
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Adjust.addGlobalPartnerParameter("user_id", userId);
                        }
                    });
            Log.i(TAG, "setAdjustUserId: " + userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void adjustIapEvent(
            final String eventToken, final String amount, final String currency) {
        try {
            // Normalizes the decimal mark and the currency code: amount "4,99" becomes "4.99",
            // "1,234.56" and "1.234,56" become "1234.56", and "usd" becomes "USD". The last ',' or
            // '.' is the decimal mark and any earlier one a thousands separator. A null or
            // unparsable amount or a null currency throws here and is caught, so no event is posted.
            final int mark = Math.max(amount.lastIndexOf(','), amount.lastIndexOf('.'));
            final String normalizedAmount = mark < 0 ? amount
                    : amount.substring(0, mark).replaceAll("[,.]", "") + "." + amount.substring(mark + 1);
            // revenue and currencyCode are final, so the posted task captures values already
            // parsed on the caller's thread.
            final double revenue = Double.parseDouble(normalizedAmount);
            final String currencyCode = currency.toUpperCase();
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            AdjustEvent adjustEvent = new AdjustEvent(eventToken);
                            adjustEvent.setRevenue(revenue, currencyCode);
                            Adjust.trackEvent(adjustEvent);
                        }
                    });
            // The log shows the normalized amount next to the currency as passed, not upper-cased.
            Log.i(TAG, "AdjustIapEvent: " + eventToken + " " + normalizedAmount + " " + currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a plain event with no revenue attached.
     */
    public static void adjustEvent(final String eventToken) {
        try {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Adjust.trackEvent(new AdjustEvent(eventToken));
                        }
                    });
            Log.i(TAG, "AdjustEvent: " + eventToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAmazonAdid() {
        return AdjustGPSADID;
    }

    /**
     * A non-empty cached id is returned at once. Otherwise each call starts a new read and returns
     * "" right away. The read value comes back only on a later call, after the callback has stored
     * it. A null from the callback leaves the cache null, which the first check treats as unread.
     */
    public static String getAdjustGpsAdid() {
        if (AdjustGPSADID != null && !AdjustGPSADID.isEmpty()) {
            return AdjustGPSADID;
        } else {
            try {
                Adjust.getGoogleAdId(
                        activity.getApplicationContext(),
                        new OnGoogleAdIdReadListener() {
                            @Override
                            public void onGoogleAdIdRead(String gpsAdid) {
                                AdjustGPSADID = gpsAdid;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // A failed request resets the cache to "" so the next call tries again.
                AdjustGPSADID = "";
            }
            return "";
        }
    }

    /**
     * Returns the cached adid once the callback has stored one. Otherwise it requests the adid and
     * returns "", unless the callback has already run by the time the request call returns.
     */
    public static String getAdjustAdid() {
        if (AdjustAdid != null) {
            return AdjustAdid;
        }
        try {
            Adjust.getAdid(
                    new OnAdidReadListener() {
                        @Override
                        public void onAdidRead(String adid) {
                            AdjustAdid = (adid == null ? "" : adid);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AdjustAdid == null ? "" : AdjustAdid;
    }

    /**
     * Works like getAdjustAdid, but the Adjust.getAttribution call is not wrapped in a try, so an
     * exception from it reaches the caller.
     */
    public static String getAdjustAttribution() {
        if (AdjustAttributionJson != null) {
            return AdjustAttributionJson;
        }
        Adjust.getAttribution(
                new OnAttributionReadListener() {
                    @Override
                    public void onAttributionRead(AdjustAttribution adjustAttribution) {
                        if (adjustAttribution != null) {
                            try {
                                // Uses the same converter as the change listener in init, so both
                                // paths give the game the same JSON shape.
                                AdjustAttributionJson = AttributionJsonConverter.toJson(adjustAttribution);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AdjustAttributionJson = "";
                            }
                        } else {
                            AdjustAttributionJson = "";
                        }
                    }
                });
        return AdjustAttributionJson == null ? "" : AdjustAttributionJson;
    }

}

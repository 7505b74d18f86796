// Stand-in for the Adjust SDK's entry point (com.adjust.sdk.Adjust). Nothing is sent anywhere: the
// config, events, ad revenue and partner parameters are kept in public lists and logged; ids and the
// attribution are what a test set, answered to their listeners on the main looper.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static AdjustConfig config;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final Map<String, String> globalPartnerParameters = new LinkedHashMap<>();

    private static String adid;
    private static String googleAdId;
    private static AdjustAttribution attribution;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "initSdk: " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
        Log.i(TAG, "trackEvent: " + event.eventToken + " " + event.revenue + " " + event.currency);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
        Log.i(TAG, "trackAdRevenue: " + adRevenue.source + " " + adRevenue.revenue + " "
                + adRevenue.currency + " " + adRevenue.adRevenueUnit);
    }

    public static void addGlobalPartnerParameter(String key, String value) {
        globalPartnerParameters.put(key, value);
        Log.i(TAG, "addGlobalPartnerParameter: " + key + "=" + value);
    }

    public static void getAdid(final OnAdidReadListener listener) {
        final String value = adid;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdidRead(value);
            }
        });
    }

    public static void getGoogleAdId(Context context, final OnGoogleAdIdReadListener listener) {
        final String value = googleAdId;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onGoogleAdIdRead(value);
            }
        });
    }

    public static void getAttribution(final OnAttributionReadListener listener) {
        final AdjustAttribution value = attribution;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAttributionRead(value);
            }
        });
    }

    /** Test setter: the adid the Adjust backend would have assigned. */
    public static void setAdid(String value) {
        adid = value;
    }

    /** Test setter: the device's Google advertising id. */
    public static void setGoogleAdId(String value) {
        googleAdId = value;
    }

    /** Test setter: a new attribution; it reaches the initialized config's listener. */
    public static void setAttribution(final AdjustAttribution value) {
        attribution = value;
        final OnAttributionChangedListener listener =
                config == null ? null : config.onAttributionChangedListener;
        if (listener != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAttributionChanged(value);
                }
            });
        }
    }
}

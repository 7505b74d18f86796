/*
 * Static bridge from game code to Firebase Analytics and Remote Config. init stores the activity
 * and sets up both Firebase instances, but only when FirebaseApp.getApps returns at least one app.
 * It also applies a one-hour minimum fetch interval and starts a fetch-and-activate whose result
 * is only logged. The event and user-property methods post their work to the UI thread, except
 * firebaseAdRevenueEvent, which logs on the caller's thread. The two getters read Remote Config
 * synchronously and fall back to null or 0 when the read throws. Every method relies on the static
 * fields set by init, so init must run first.
 */
package com.pridelor.commonlib.analytics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.List;

public class PluginFirebase {
    static String TAG = "PluginFirebase";
    /**
     * Stays null if init finds no Firebase app or throws before this is assigned.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    @SuppressLint("StaticFieldLeak")
    private static Cocos2dxActivity activity;

    public static void init(final Cocos2dxActivity activity) {
        PluginFirebase.activity = activity;
        try {
            // getApps lists the Firebase apps already created in this process. When the list is
            // empty, nothing below runs and both instance fields stay null.
            List<FirebaseApp> firebaseApps = FirebaseApp.getApps(activity.getApplicationContext());
            if (!firebaseApps.isEmpty()) {
                FirebaseApp.initializeApp(activity);

                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings configSettings =
                        new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
                mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
                // Registering with the activity ties the listener to its lifecycle, so the
                // listener is dropped if the activity stops before the task completes. Only task
                // success is checked; the Boolean result saying whether new values were activated
                // is not read.
                mFirebaseRemoteConfig
                        .fetchAndActivate()
                        .addOnCompleteListener(
                                activity,
                                new OnCompleteListener<Boolean>() {
                                    @Override
                                    public void onComplete(Task<Boolean> task) {
                                        if (task.isSuccessful()) {
                                            Log.d(TAG, "Fetch and activate succeeded");
                                        } else {
                                            Log.d(TAG, "Fetch failed");
                                        }
                                    }
                                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void firebaseQuery(final String name) {
    }

    public static void firebaseSetUserProperties(final String name, final String value) {
        Log.d("FireBase", "firebaseSetUserProperties: " + name + " " + value);
        // The property is set when the posted task runs, not by the time this method returns.
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        mFirebaseAnalytics.setUserProperty(name, value);
                    }
                });
    }

    /**
     * Runs on the caller's thread and sends the ad_impression event with ad_platform fixed to
     * "max" and currency to "USD". adValue is the only numeric parameter.
     */
    public static void firebaseAdRevenueEvent(
            double adValue, String network, String adFormat, String adUnitName) {
        Bundle params = new Bundle();
        params.putString("ad_platform", "max");
        params.putString("ad_source", network);
        params.putString("ad_format", adFormat);
        params.putString("ad_unit_name", adUnitName);
        params.putString("currency", "USD");
        params.putDouble("value", adValue);
        mFirebaseAnalytics.logEvent("ad_impression", params);
    }

    public static void firebaseLogSpendVirtualCurrency(final String item_name,  final String virtual_currency_name,  final String value) {
        Log.d(TAG, "firebaseLogSpendVirtualCurrency: " + item_name + " " + virtual_currency_name + " " + value);
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle params = new Bundle();
                            params.putString("item_name", item_name);
                            params.putString("virtual_currency_name", virtual_currency_name);
                            // value is stored as a string parameter, not as a number.
                            params.putString("value", value);
                            mFirebaseAnalytics.logEvent("spend_virtual_currency", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Has the same shape as the spend event, without item_name.
     */
    public static void firebaseLogEarnVirtualCurrency(final String virtual_currency_name, final String value) {
        Log.d(TAG, "firebaseLogEarnVirtualCurrency: " + virtual_currency_name + " " + value);
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle params = new Bundle();
                            params.putString("virtual_currency_name", virtual_currency_name);
                            params.putString("value", value);
                            mFirebaseAnalytics.logEvent("earn_virtual_currency", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    public static void firebaseLogEvent(final String eventName, final String keys, final String values) {
        Log.d(TAG, "firebaseLogEvent: " + eventName + " " + keys + " " + values);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] key = keys.split(",");
                    String[] value = values.split(",");
                    // String.split drops trailing empty pieces. Keys "a,b" with values "1," give
                    // lengths 2 and 1, so the event is dropped without a log. Matching lists pair
                    // up by position: "level,score" with "3,120" gives level="3" and score="120".
                    if (key.length != value.length) {
                        return;
                    }
                    Bundle params = new Bundle();
                    for (int i = 0; i < key.length; i++) {
                        // A repeated key keeps its last value, because Bundle.putString replaces
                        // the earlier one.
                        params.putString(key[i], value[i]);
                    }
                    mFirebaseAnalytics.logEvent(eventName, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void firebaseLogLevelUp(final String character, final String level){
        Log.d(TAG, "firebaseLogLevelUp: " + character + " " + level);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bundle params = new Bundle();
                    // Both values are logged as strings under the level_up event.
                    params.putString("character", character);
                    params.putString("level", level);
                    mFirebaseAnalytics.logEvent("level_up", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String firebaseGetConfig(final String name) {
        try {
            // Returns the currently activated value without fetching. Null comes back only when
            // the read throws, for example when init never set mFirebaseRemoteConfig.
            return mFirebaseRemoteConfig.getString(name);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    public static int firebaseGetLong(final String name) {
        long value = 0;
        try {
            value = mFirebaseRemoteConfig.getLong(name);
            // Narrowing keeps the low 32 bits, so 4294967297 comes back as 1 and 2147483648 as
            // -2147483648. If getLong throws, value is still 0, so 0 is returned.
            return (int) value;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return (int) value;
        }
    }
}

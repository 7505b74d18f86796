// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). The
// server's values are what a test set; fetchAndActivate activates them on the main looper, and the
// getters read the active values ("" and 0 when a key is missing).
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;
    private static final Map<String, String> serverValues = new HashMap<>();

    public FirebaseRemoteConfigSettings settings;
    private final Map<String, String> activeValues = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test setter: a value the Remote Config server holds for key. */
    public static void setServerValue(String key, String value) {
        synchronized (serverValues) {
            serverValues.put(key, value);
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Kept but never read: fetchAndActivate ignores the fetch interval, unlike Firebase, which
        // serves cached values within it.
        this.settings = settings;
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean changed;
                synchronized (activeValues) {
                    synchronized (serverValues) {
                        changed = !activeValues.equals(serverValues);
                        activeValues.clear();
                        activeValues.putAll(serverValues);
                    }
                }
                Log.i(TAG, "fetchAndActivate: " + (changed ? "activated " : "unchanged ") + activeValues);
                source.setResult(changed);
            }
        });
        return source.getTask();
    }

    public String getString(String key) {
        synchronized (activeValues) {
            String value = activeValues.get(key);
            return value == null ? "" : value;
        }
    }

    public long getLong(String key) {
        synchronized (activeValues) {
            String value = activeValues.get(key);
            // A value that is not a whole number throws NumberFormatException here, unlike
            // Firebase, which returns 0.
            return value == null ? 0L : Long.parseLong(value.trim());
        }
    }
}

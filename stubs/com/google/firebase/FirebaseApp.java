// Stand-in for Firebase's app registry (com.google.firebase.FirebaseApp). Only the default app exists:
// FirebaseInitProvider registers it when the application starts, as the real SDK does; nothing
// connects anywhere.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    public static synchronized List<FirebaseApp> getApps(Context context) {
        List<FirebaseApp> apps = new ArrayList<>();
        if (defaultApp != null) {
            apps.add(defaultApp);
        }
        return apps;
    }

    /** Returns the default app, registering it first if it is not there yet. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
            Log.i("FirebaseApp", "Default FirebaseApp initialized");
        }
        return defaultApp;
    }
}

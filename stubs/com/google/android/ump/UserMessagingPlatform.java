// Stand-in for the User Messaging Platform's entry point (com.google.android.ump.UserMessagingPlatform).
// The consent form is "shown" and dismissed by the user at once: its listener gets the error a test
// set (setFormError), or none. The answer comes on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    private static final String TAG = "UserMessagingPlatform";
    private static final ConsentInformation consentInformation = new ConsentInformation();
    private static String formError;

    // Test setter: a non-null message makes showing the consent form err with it.
    public static void setFormError(String message) {
        formError = message;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        Log.d(TAG, "loadAndShowConsentFormIfRequired");
        String error = formError;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onConsentFormDismissed(error != null ? new FormError(error) : null));
    }
}

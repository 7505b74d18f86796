// Stand-in for the User Messaging Platform's consent information (com.google.android.ump.ConsentInformation).
// There is no consent server here: whether the info update fails, and whether a consent form is
// available, are set by tests (setUpdateError, setConsentFormAvailable). By default the update
// succeeds and no form is available. The answer comes on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ConsentInformation {
    private static final String TAG = "ConsentInformation";
    private static String updateError;
    private static boolean formAvailable;

    ConsentInformation() {
    }

    // Test setters: a non-null message makes requestConsentInfoUpdate fail with it.
    public static void setUpdateError(String message) {
        updateError = message;
    }

    public static void setConsentFormAvailable(boolean available) {
        formAvailable = available;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        Log.d(TAG, "requestConsentInfoUpdate");
        String error = updateError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                failureListener.onConsentInfoUpdateFailure(new FormError(error));
            } else {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}

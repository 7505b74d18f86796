// Stand-in for the User Messaging Platform's consent form (com.google.android.ump.ConsentForm); the
// project only hands a dismissal listener to UserMessagingPlatform.loadAndShowConsentFormIfRequired.
package com.google.android.ump;

public class ConsentForm {
    private ConsentForm() {
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

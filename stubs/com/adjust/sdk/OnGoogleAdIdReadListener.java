// Stand-in for the Adjust SDK's listener (com.adjust.sdk.OnGoogleAdIdReadListener): answers the Google advertising id.
package com.adjust.sdk;

public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}

// Stand-in for the Adjust SDK's listener (com.adjust.sdk.OnAdidReadListener): answers the adid.
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}

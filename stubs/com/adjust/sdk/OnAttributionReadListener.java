// Stand-in for the Adjust SDK's listener (com.adjust.sdk.OnAttributionReadListener): answers the attribution.
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}

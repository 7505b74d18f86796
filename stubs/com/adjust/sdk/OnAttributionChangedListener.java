// Stand-in for the Adjust SDK's listener (com.adjust.sdk.OnAttributionChangedListener): answers a changed attribution.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
